package app.ui;

import javafx.beans.Observable;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;

/*
 * Coordinates searching, paging and mapping results to list items. UI actions
 * are delegated to the callbacks object.
 */
public class SearchState {

    // once set, loadNextBatch does nothing until the next reset
    private boolean finished = false;

    private StringProperty locationText;
    private StringProperty categoryText;
    // service that performs the searches
    private DatabaseManager session;
    // reference back to the UI controller so SearchState can issue UI actions
    private LandingPageDashboard callbacks;

    private IntegerProperty resultCount;
    private IntegerProperty totalCount;
    // minimum number of added adverts that triggers the advert callback
    public static int batchThreshold = 5;
    // number of items to load per page/batch
    public static int pageSize = 5;

    private volatile IntegerProperty clickCount;
    private volatile long tick;
    // adverts returned by the searches
    private ObservableList<Source> adverts;
    // list of cell-model items backing the UI
    private ObservableList<ListingItem> items;


// Getters / Setters
public boolean getFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public synchronized long getTick() {
        return tick;
    }

    public synchronized void setTick(long tick) {
        this.tick = tick;
    }

    public LandingPageDashboard getCallbacks() {
        return callbacks;
    }

    public void setCallbacks(LandingPageDashboard callbacks) {
        this.callbacks = callbacks;
    }

    public synchronized ObservableList<Source> getAdverts() {
        if (adverts == null) {
            adverts = FXCollections.observableArrayList();
        }
        return adverts;
    }

    public synchronized void setAdverts(ObservableList<Source> adverts) {
        this.adverts = adverts;
    }

    public synchronized IntegerProperty getResultCount() {
        return resultCount;
    }

    public synchronized void setResultCount(IntegerProperty resultCount) {
        this.resultCount = resultCount;
    }

    public synchronized IntegerProperty getTotalCount() {
        return totalCount;
    }

    public synchronized void setTotalCount(IntegerProperty totalCount) {
        this.totalCount = totalCount;
    }

    public synchronized IntegerProperty getClickCount() {
        return clickCount;
    }

    public synchronized void setClickCount(IntegerProperty clickCount) {
        this.clickCount = clickCount;
    }

    public DatabaseManager getSession() {
        return session;
    }

    public void setSession(DatabaseManager session) {
        this.session = session;
    }

    public StringProperty getLocationText() {
        return locationText;
    }

    public void setLocationText(StringProperty locationText) {
        this.locationText = locationText;
    }

    public StringProperty getCategoryText() {
        return categoryText;
    }

    public void setCategoryText(StringProperty categoryText) {
        this.categoryText = categoryText;
    }

    public synchronized ObservableList<ListingItem> getItems() {
        if (items == null) {
            items = FXCollections.observableArrayList();
        }
        return items;
    }

    public synchronized void setItems(ObservableList<ListingItem> items) {
        this.items = items;
    }

    /**
     * Initialize the SearchState with the required DatabaseManager and callbacks.
     */
    public SearchState(DatabaseManager dbManager, LandingPageDashboard callbacks) {
        this.callbacks = callbacks;
        this.session = dbManager;
        // initialize JavaFX properties to safe defaults
        this.locationText = new SimpleStringProperty("");
        this.categoryText = new SimpleStringProperty("");
        this.clickCount = new SimpleIntegerProperty(0);
        this.resultCount = new SimpleIntegerProperty(0);
        this.totalCount = new SimpleIntegerProperty(0);
        this.tick = 0L;

        // React to changes in the adverts list
        attachAdvertListener();
    }

    /**
     * Run the search through the callbacks whenever the location or category text changes.
     */
    protected final void attachInvalidationListeners() {
        try {
            // An invalidation listener fires again only after the value has been read, for example
            // by getValueSafe in searchAdverts.
            this.getLocationText().addListener((Observable o) -> callbacks.runSearch());
            this.getCategoryText().addListener((Observable o) -> callbacks.runSearch());
        } catch (Exception ex) {
            // swallow listener attachment exceptions
        }
    }

    /**
     * Run a keyword and location search against the database and reset
     * the counters. Delegates the no-result prompt to the UI callbacks.
     */
    public synchronized boolean searchAdverts() {
        try {
            // reset clears items before the new results arrive, so the advert listener rebuilds
            // items from scratch.
            reset();
            // Perform the search and map rows to Source instances
            ObservableList<Source> searchResults;
            searchResults = Source.searchByKeywordAndLocation(
                    session,
                    locationText.getValueSafe(),
                    categoryText.getValueSafe(),
                    10, 0);
            // Any exception, from reset, the query or the callbacks, ends in false.
            getAdverts().clear();
            if (searchResults == null || searchResults.isEmpty()) {
                //prompt the user - no matching records in db
                callbacks.showNoMatchingRecords();
                return false;
            }
            // The advert listener runs inside addAll and already adds to resultCount. The next
            // line then overwrites that with the adverts size.
            getAdverts().addAll(searchResults);
            callbacks.prependNextResult(AdvertManager.AdvertType.SEARCH_ADVERT);
            resultCount.setValue(this.getAdverts().size());
            updateTotalCount();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
    * Advance the internal tick counter and return whether it reached a multiple of three.
    */
    public synchronized boolean advanceAndCheckTick() {
        try {
            setTick(this.getTick() + 1);
            // The counter increases on every call, so calls 3, 6, 9 and so on return true.
            return (this.getTick() % 3 == 0);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Load the next page of results on every third tick.
     */
    public synchronized void loadMoreIfDue() {
        try {
            if (!advanceAndCheckTick()) {
                return;
            }

            // The offset counts only non-advert items. For example, 7 items of which 2 are Advert
            // gives offset 5.
            int offset = countNonAdvertItems();
            ObservableList<Source> more = Source.searchByKeywordAndLocation(session, locationText.getValueSafe(), categoryText.getValueSafe(), pageSize, offset);
            if (more == null || more.isEmpty()) {
                    return;
                }
            getAdverts().addAll(more);
            resultCount.setValue(this.getAdverts().size());
        } catch (Exception ex) {
            // swallow
        }
    }

    /**
     * Load the next batch of results unless loading has finished.
     */
    public synchronized void loadNextBatch() {
        try {
            // A null or empty page returns without changing any state.
            if (finished) {
                return;
            }

            int offset = countNonAdvertItems();
            ObservableList<Source> more = Source.searchByKeywordAndLocation(session, locationText.getValueSafe(), categoryText.getValueSafe(), pageSize, offset);
            if (more == null) {
                return;
            }

            if (more.isEmpty()) {
                return;
            }

            getAdverts().addAll(more);
            resultCount.setValue(this.getAdverts().size());
        } catch (Exception ex) {

        }
    }

    public synchronized void recordClick() {
        try {
            getClickCount().set(getClickCount().get() + 1);
        } catch (Exception ex) {
            // swallow
        }
    }

//getter for the number of remaining items
    public synchronized Integer remainingItems() {
        try {
            int total = getItems().size();
            int clicked = getClickCount().get();
            return total - clicked;
        } catch (Exception ex) {
            return 0;
        }
    }

    protected synchronized void updateTotalCount() {
        // Determine which query path to use and call the matching count method.
        try {
            String kw = (categoryText != null) ? categoryText.getValueSafe().trim() : "";
            String addr = (locationText != null) ? locationText.getValueSafe().trim() : "";

            // Values are trimmed, so text made only of whitespace counts as blank. With both
            // blank, totalCount keeps its previous value.
            if (kw.isEmpty() && addr.isEmpty()) {
                return; // nothing to count
            }
            if (kw.isEmpty()) {
                // location only
                int count = Source.countByAddress(session, addr);
                this.getTotalCount().set(count);
                return;
            }
            if (addr.isEmpty()) {
                // keyword only
                int count = Source.countByKeyword(session, kw);
                this.getTotalCount().set(count);
                return;
            }
            if (!addr.isEmpty() && !kw.isEmpty()) {
                // both provided
                int count = Source.countByAddressAndKeyword(session, addr, kw);
                this.getTotalCount().set(count);
                return;
            }
        } catch (Exception ex) {
            // swallow to avoid breaking UI flows
        }
    }

    public synchronized void appendItems(ObservableList<ListingItem> newItems) {
        try {
            // Null or empty input leaves items and resultCount unchanged.
            if (newItems == null) {
                return;
            }
            if (newItems.isEmpty()) {
                return;
            }
            int added = newItems.size();
            int before = getItems().size();
            getItems().addAll(newItems);
            // This adds directly to items, not to adverts, so the advert listener is not involved.
            getResultCount().set(getResultCount().get() + added);
        } catch (Exception ex) {
            // swallow
        }
    }

    /**
     * Reset search state to its default values (used when a new search is started).
     */
    public synchronized void reset() {
        try {
            // totalCount and tick are left unchanged.
            this.finished = false;
            getItems().clear();
            // Clearing adverts fires the listener with removals only; its added size is 0, so it
            // returns early.
            getAdverts().clear();
            getResultCount().set(0);
            getClickCount().set(0);
        } catch (Exception ex) {
            // swallow
            ex.printStackTrace();
        }
    }

    /**
     * Attach a listener to the adverts list so that whenever adverts are added
     * we map them to `ListingItem` cells and append them to `items`.
     */
    protected final synchronized void attachAdvertListener() {
        try {
            this.getAdverts().addListener((ListChangeListener.Change<? extends Source> c) -> {
                // Only the first change in the batch is read; later changes in the same
                // notification are ignored.
                if (!c.next()) {
                    return;
                }
                int added = c.getAddedSize();
                if (added == 0) {
                    return;
                }
                for (Source s : c.getAddedSubList()) {
                    ListingItem item = s.toCellModel();
                    getItems().add(item);
                }
                getResultCount().set(getResultCount().get() + added);
                // The callback fires only when at least batchThreshold adverts arrive in one
                // change. With the default of 5, adding 4 gives no callback and adding 10 gives
                // one.
                if (added < batchThreshold) {
                    return;
                }
                // delegate UI push to callbacks
                callbacks.appendNextResult(AdvertManager.AdvertType.SEARCH_ADVERT);
            });
        } catch (Exception ex) {
            // swallow
        }
    }

    /**
     * Same listener as attachAdvertListener; not installed by the constructor.
     */
    protected synchronized void installLegacyAdvertListener() {
        // Installing this as well as the constructor's listener maps every added advert twice and
        // doubles each resultCount increase.
        try {
            this.getAdverts().addListener((ListChangeListener.Change<? extends Source> c) -> {
                if (!c.next()) {
                    return;
                }
                int added = c.getAddedSize();
                if (added == 0) {
                    return;
                }
                for (Source s : c.getAddedSubList()) {
                    ListingItem item = s.toCellModel();
                    getItems().add(item);
                }
                getResultCount().set(getResultCount().get() + added);
                if (added < batchThreshold) {
                    return;
                }
                callbacks.appendNextResult(AdvertManager.AdvertType.SEARCH_ADVERT);
            });
        } catch (Exception ex) {
            // swallow
        }
    }

    /**
     * Count how many non-advert `ListingItem` entries exist in `items`.
     * Used by paging logic to compute DB offset.
     */
    protected synchronized int countNonAdvertItems() {
        try {
            int count = 0;
            for (ListingItem li : getItems()) {
                if (li.getKind() != ListingItem.ListingKind.Advert) {
                    count++;
                }
            }
            return count;
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Set resultCount and totalCount to the current size of the items list.
     */
    public synchronized void syncCounts() {
        try {
            // resultCount and totalCount both take the current items size.
            int count = getItems().size();
            resultCount.setValue(count);
            getTotalCount().set(count);
        } catch (Exception ex) {
            // swallow
        }
    }

}
