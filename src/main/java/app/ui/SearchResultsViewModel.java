/*
 * Links the dashboard's search-results table to the landing page view model passed in the
 * constructor's parameter map. The constructor stores the map, attaches a listener to the active
 * flag, and looks up "LandingPageDashboardViewModel", which also registers this object back on
 * that view model. Most methods reach through landingViewModel and its parent view model to get
 * the advert manager, the executors and the session. If the map lacks that entry, those calls
 * throw and their catch blocks handle it. Work sent to the io, network or drawer executors hands
 * its results back with Platform.runLater before it touches the item list or any view.
 */
package app.ui;

import View.WindowFX;

import java.util.LinkedHashMap;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.TableView;
import javafx.scene.layout.AnchorPane;

public class SearchResultsViewModel {

    /**
     * Backing list for the results table once applyItemsToTable has handed it over. The
     * constructor creates it, and getItems recreates it if it was set to null.
     */
    private ObservableList<ListingItem> items;

    public SimpleObjectProperty<Node> currentNodeProperty = new SimpleObjectProperty<>();

    private DashboardController dashboardView;
    private LinkedHashMap<String, Object> parameters;
    private SelectedBranchPanel selectedBranchPanel;
    private LandingPageDashboard landingViewModel;
    private TableView<ListingItem> resultsTable;
    private ObservableList<ListingItem> selectedItems;
    private ObservableList<ListingItem> searchResults;
    /**
     * Created lazily by getActiveProperty. Volatile only covers the reference, not the boolean
     * inside it.
     */
    private volatile BooleanProperty activeProperty;
    private DeviceRegistration appState;
    private RecommendedResultsModel recommendations;
    /**
     * Volatile, but every read and write in this class also goes through synchronized accessors.
     */
    private volatile int count;


    public SelectedBranchPanel getSelectedBranchPanel() {
        return selectedBranchPanel;
    }

    public void setSelectedBranchPanel(SelectedBranchPanel selectedBranchPanel) {
        this.selectedBranchPanel = selectedBranchPanel;
    }

    /**
     * Synchronized so that two threads calling this at once cannot each create a separate list. If
     * setItems(null) was called, the next call here replaces null with a new empty list.
     */
    public synchronized ObservableList<ListingItem> getItems() {
        if(items == null) this.items = FXCollections.observableArrayList();
        return items;
    }

    public synchronized void setItems(ObservableList<ListingItem> items) { this.items = items; }

    public TableView<ListingItem> getResultsTable() {
        return resultsTable;
    }
    public LandingPageDashboard getLandingViewModel() {
        return landingViewModel;
    }

    public void setLandingViewModel(LandingPageDashboard landingViewModel) {
        this.landingViewModel = landingViewModel;
    }

    public void setResultsTable(TableView<ListingItem> resultsTable) {
        this.resultsTable = resultsTable;
    }
    /**
     * Creates the property with false on first use. The constructor's addActiveListener goes
     * through here, so a later setActiveProperty call replaces the property that carries that
     * listener.
     */
    public BooleanProperty getActiveProperty() {
        if (activeProperty == null) {
            activeProperty = new SimpleBooleanProperty(false);
        }
        return activeProperty;
    }

    public void setActiveProperty(BooleanProperty activeProperty) {
        this.activeProperty = activeProperty;
    }
    /**
     * Same lazy creation as getItems: null is replaced by a new empty list under the object's
     * lock.
     */
    public synchronized ObservableList<ListingItem> getSearchResults() {
        if (searchResults == null) { this.searchResults = FXCollections.observableArrayList();}
        return searchResults;
    }

    public void setSearchResults(ObservableList<ListingItem> searchResults) {
        this.searchResults = searchResults;
    }

    public synchronized ObservableList<ListingItem> getSelectedItems() {
        if(selectedItems == null) this.selectedItems = FXCollections.observableArrayList();
        return selectedItems;
    }

    public void setSelectedItems(ObservableList<ListingItem> selectedItems) {
        this.selectedItems = selectedItems;
    }

    public synchronized int getCount() {
        return count;
    }

    public synchronized void setCount(int count) {
        this.count = count;
    }
    /**
     * Runs the read and the write under one lock, so a concurrent increment or reset cannot fall
     * in between. For example, 4 becomes 5. The nested synchronized calls work because Java
     * monitors are reentrant.
     */
    public synchronized void increment() { try { setCount(getCount() + 1);} catch (Exception ignored){}
    }

    public synchronized void reset() {
         try { setCount( 0 );} catch (Exception ignored){}
    }

    public DeviceRegistration getAppState() {
        return appState;
    }

    public void setAppState(DeviceRegistration appState) {
        this.appState = appState;
    }

    public DashboardController getDashboardView() {
        return dashboardView;
    }

    public void setDashboardView(DashboardController dashboardView) {
        this.dashboardView = dashboardView;
    }
    public LinkedHashMap<String, Object> getParameters() {
        return parameters;
    }

    public void setParameters(LinkedHashMap<String, Object> parameters) {
        this.parameters = parameters;
    }
    /**
     * The order matters: parameters must be assigned before linkLandingViewModel reads it. If
     * parameters is null, containsKey throws inside linkLandingViewModel's own catch, and
     * landingViewModel stays null.
     */
    public SearchResultsViewModel(DashboardController dashboardViewCtrl, LinkedHashMap<String, Object> parameters) {
        try {
            this.items = FXCollections.observableArrayList();
            this.dashboardView = dashboardViewCtrl;
            this.parameters = parameters;
            this.appState = null;
            this.addActiveListener();
            this.linkLandingViewModel();
        } catch (Exception exception) { exception.printStackTrace(); }
    }
    /**
     * Shows the current counts once, then refreshes the label on every change of the result count.
     * That listener posts through runLater and refreshCountLabel posts again, so the text lands on
     * the FX thread whichever thread fired the change. If landingViewModel is null, the first line
     * throws and no listener is registered.
     */
    protected final void bindListeners() {
        try {
            this.refreshCountLabel();
            this.landingViewModel.getSearchResultsModel().resultCountProperty().addListener((obs, old, val) -> { Platform.runLater(this::refreshCountLabel); });
            this.currentNodeProperty.addListener((obs, oldNode, newNode) -> {

            });
        } catch (Exception exception) { exception.printStackTrace(); }
    }
    protected final void refreshCountLabel() {
        try {
            // Displayed count
            int displayedPageCount = this.landingViewModel.getSearchResultsModel().resultCountProperty().get();

            // Total count
            int totalCount = this.landingViewModel.getSearchResultsModel().totalCountProperty().get();

            // Shown as "displayed/total"
            Platform.runLater(() -> {
                dashboardView.getFeedbackButton().setText(displayedPageCount + "/" + totalCount);
            });
        } catch (Exception exception) { exception.printStackTrace(); }
    }
    /**
     * Hands over the items list itself, so later additions through getItems show in the table
     * without another call. A list set later with setItems does not reach the table.
     */
    public void applyItemsToTable() {
        try {
            if(landingViewModel == null) return;
            getDashboardView().getSearchResultTableView().setItems(this.items);
        } catch (Exception exception) { exception.printStackTrace(); }
    }

    /**
     * Converts each Source with toCellModel and appends it on the calling thread, then tries to
     * insert one advert. A null or empty result returns before any advert is inserted.
     */
    public void loadItemsFromList() {
        try {
            ObservableList<Source> result = landingViewModel.getSearchViewModel().getResults();
            if (result == null || result.isEmpty()) { return; }
            for (var item : result) { this.getItems().add(item.toCellModel()); }
            insertItemAtTop(AdvertManager.AdvertType.SEARCH_ADVERT);
        } catch (Exception exception) { exception.printStackTrace(); }
    }

    /**
     * Returns true as soon as the insert is queued, before it runs on the FX thread. Index 1 needs
     * at least one item already in the list; loadItemsFromList calls this only after adding at
     * least one. When no advert is available, or anything throws, the result is false.
     */
    public synchronized boolean insertItemAtTop(AdvertManager.AdvertType adt) {
        try {
            Advert2 advert = landingViewModel.getParentViewModel().getAdvertManager().nextSearchAdvert();
            if (advert == null) return false;
            // Insert at index 1
            var item = advert.toViewModel();
            Platform.runLater(() -> { this.getItems().add(1, item); });
            return true;
        }
        catch (Exception exception) {
            return false;
        }
    }
    /**
     * Guards only on landingViewModel; the refresh itself is left to the dashboard controller.
     */
    public void refreshSearchResults() {
        try {
            if(landingViewModel == null) return;
            getDashboardView().refreshResults();
        } catch (Exception exception) { exception.printStackTrace(); }
    }
    protected final void addActiveListener() {
        try {
            this.getActiveProperty().addListener((obs, old, val) -> {
                if (!val) return;
                if (this.getSelectedItems().size() > 0) return;
            });
        }
        catch (Exception exception) { exception.printStackTrace(); }
    }
    /**
     * The value is cast before it is assigned, so a value of the wrong type throws, is printed,
     * and leaves landingViewModel null. Setting the back-reference makes the link two-way.
     */
    protected final void linkLandingViewModel() {
        try {
            Object value = !this.parameters.containsKey("LandingPageDashboardViewModel") ? null : this.parameters.get("LandingPageDashboardViewModel");
            if(value != null) { this.landingViewModel = (LandingPageDashboard) value; this.landingViewModel.setSearchResultsViewModel(this); }
        } catch (Exception exception) { exception.printStackTrace(); }
    }

    protected void refreshTableView() {
        // Posting the refresh lets this be called from any thread; the table is touched only on
        // the FX thread.
        try { Platform.runLater(()->{ getDashboardView().getSearchResultTableView().refresh(); }); }
        catch (Exception exception) { }
    }

    protected void onViewShown() {
        try {

        } catch (Exception exception) { }
    }
    /**
     * The loaded view gets this view model under "SearchResultsViewViewModel" and the chosen item
     * under "Everything". The FXML goes into the details wrapper, which is shown afterwards; any
     * failure is ignored, and the wrapper keeps its state.
     */
    public void showSelectedLittleBeller(ListingItem item) {
        try {
            String viewPath = "Layout/Dashboard/Section/SelectedLittleBeller/DashboardSelectedLittleBeller.fxml";
            LinkedHashMap<String, Object> parameter = new LinkedHashMap<>();
            parameter.put("SearchResultsViewViewModel", this);
            parameter.put("Everything", item);
            WindowFX windowFX = new WindowFX();
            AnchorPane container = getDashboardView().getSelectedSourceDetailsWrapper();
            windowFX.loadNodeContent(container, parameter, viewPath);
            container.setVisible(true);
        } catch (Exception exception) { }
    }
    public void onClose() { }
    /**
     * Looks up the table's vertical scroll bar only once. When a bar is already stored it returns
     * at once; when the lookup finds none, the field stays null and a later call tries again.
     */
    public synchronized void loadSearchResultsView() {
        try {
            if (getDashboardView().getScrollBar() != null) return;
            getDashboardView().setScrollBar(CommonUtils.findVerticalScrollBar(dashboardView.getSearchResultTableView()));
            if (getDashboardView().getScrollBar() != null) {
                Platform.runLater(() -> {});
                getDashboardView().getScrollBar().getHeight();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Same parameter keys as the single-item view, but with the plural layout, and the wrapper is
     * made visible before the content loads.
     */
    public void showSelectedLittleBellers(ListingItem item) {
        try {
            AnchorPane container = getDashboardView().getSelectedSourceDetailsWrapper();
            container.setVisible(true);


            String viewPath = "Layout/Dashboard/Section/SelectedLittleBellers/DashboardSelectedLittleBellers.fxml";
            LinkedHashMap<String, Object> parameter = new LinkedHashMap<String, Object>();
            parameter.put("SearchResultsViewViewModel", this);
            parameter.put("Everything", item);

            WindowFX windowFX = new WindowFX();
            windowFX.loadNodeContent(getDashboardView().getSelectedSourceDetailsWrapper(), parameter, viewPath);



        } catch (Exception exception) { }
    }
    /**
     * Compares the sourceId strings of the table's selected item and the given item. getValueSafe
     * turns a null id into "", so two items without ids count as equal. With no selection, or a
     * payload that is not a Source, the exception path returns false.
     */
    public boolean isSameValue(ListingItem item) {
        try {
            ListingItem selectedItem = getDashboardView().getSearchResultTableView().getSelectionModel().getSelectedItem();
            Source currentSelection = (Source) selectedItem.getPayload();
            Source newSelection = (Source) item.getPayload();
            return currentSelection.getSourceId().getValueSafe().equals(newSelection.getSourceId().getValueSafe());
        } catch (Exception exception) { return false; }
    }
    /**
     * A blank beller id is rejected before any database work. A rank of -1 is filled once from
     * countByBeller and kept for later calls. Only a rank above 1 passes: rank 3 gives true, rank
     * 1 gives false.
     */
    public boolean isItemEligible(Source source) {
        try {
            if(source.getBellerId().getValueSafe().trim().isEmpty()) return false;
            source.setDatabase(this.landingViewModel.getParentViewModel().getMain().getSession());
            if(source.getRank().get() == -1) source.getRank().set(source.countByBeller());
            return (source.getRank().get() > 1);
        } catch (Exception exception) { return false; }
    }
    /**
     * Records the cell as the current section and in the section property, then loads the
     * single-item view. A null cell leaves everything unchanged.
     */
    public void selectItem(ListingItem selectedCell) {
        try {
            if(selectedCell == null) return;
            getLandingViewModel().getParentViewModel().setCurrentSection(selectedCell);
            this.getLandingViewModel().getParentViewModel().getSectionProperty().set(selectedCell);
            showSelectedLittleBeller(selectedCell);
            AnchorPane parent = getDashboardView().getSelectedSourceDetailsWrapper();
            parent.setVisible(true);
        } catch (Exception exception) { exception.printStackTrace(); }
    }

    protected final synchronized void selectItemFromTable(ListingItem listingItem) {
        try {
            // The cast acts as a check: a payload that is not a Source throws here, is printed,
            // and selectItem never runs.
            Source source = (Source) listingItem.getPayload();
            selectItem(listingItem);
        } catch (Exception exception) { exception.printStackTrace(); }
    }

    /**
     * submitItemLoad sets the same value again. An object property does not fire a change when
     * given an identical value, so listeners hear about it only once.
     */
    protected final synchronized void setSelectedItemAndRefresh(ListingItem selectedCell) {
        try {
            var value = getLandingViewModel().getParentViewModel().getSectionProperty();
            value.set(selectedCell);
            this.submitItemLoad(selectedCell);
        } catch (Exception exception) { exception.printStackTrace(); }
    }
    /**
     * The lock is released once submit returns, so the task runs without it and on the executor's
     * thread; the view it picks is opened on the FX thread. A count above 1 opens the plural
     * details view; otherwise the single-item view is used.
     */
    protected final synchronized void submitItemLoad(ListingItem selectedCell) {
        try {
            //    Load Item
            var item = getLandingViewModel().getParentViewModel().getSectionProperty();
            item.set(selectedCell);
            getLandingViewModel().getParentViewModel().getIoExecutor().submit(() -> {
                Source source = (Source) selectedCell.getPayload();
                source.setDatabase(landingViewModel.getParentViewModel().getMain().getSession());
                // Runs on the io executor, so the count is computed off the FX thread; the view
                // choice below is made back on the FX thread.
                int count = source.countByBeller();
                Platform.runLater(() -> {
                    if(count > 1) { openItemDetails(selectedCell); }
                    else { selectItem(selectedCell); }
                });
            });
        } catch (Exception exception) { exception.printStackTrace(); }
    }
    public void openItemDetails(ListingItem selectedCell) {
        try {
            if (selectedCell == null) return;
            // The cast comes before the advert check, so an advert whose payload is not a Source
            // throws here. The outcome is the same as the return below: nothing changes, except
            // that a stack trace is printed.
            Source source = (Source) selectedCell.getPayload();
            // Adverts leave the current section, the section property and the details wrapper
            // untouched.
            if (selectedCell.getKind() == ListingItem.ListingKind.Advert) {
                return;
            }
            getLandingViewModel().getParentViewModel().setCurrentSection(selectedCell);
            getLandingViewModel().getParentViewModel().getSectionProperty().set(selectedCell);
            showSelectedLittleBellers(selectedCell);
            AnchorPane parent = getDashboardView().getSelectedSourceDetailsWrapper();
            parent.setVisible(true);
        } catch (Exception exception) { exception.printStackTrace(); }
    }
    public void loadRecommended() {
        try {
            // Replaces the stored model only when the map has the entry; otherwise any earlier
            // model is kept. Each call copies the current results into items again and adds
            // another listener, so a second call appends the same rows twice.
            Object value = !this.parameters.containsKey("Recommended") ? null : this.parameters.get("Recommended");
            if(value != null) { this.recommendations = (RecommendedResultsModel) value; }
            if(this.recommendations == null) return;
            ObservableList<ListingItem> results = this.recommendations.getSearchResults();
            for (var item : results) { this.getItems().add(item); }
            results.addListener((ListChangeListener<ListingItem>) c -> {
                c.next();
                c.wasAdded();
                List<? extends ListingItem> items = c.getAddedSubList();
                for (ListingItem item : items) {
                    Platform.runLater(() -> {});
                }
            });
        } catch (Exception exception) { exception.printStackTrace(); }
    }

    public void refreshRecommendations() {
        try {
            if (recommendations == null) return;
            // Does nothing until loadRecommended has stored a model. refreshPage then runs on the
            // drawer executor, not the calling thread.
            landingViewModel.getParentViewModel().getDrawerExecutor().submit(() -> {
                recommendations.refreshPage(5);
            });
        } catch (Exception exception) {  }
    }
    public void loadSearchFromTable() {
        try {
            Runnable runnable = () -> {
                // Sends the table's current items to loadMoreResults on the network executor and
                // converts the results there. A null or empty result ends the task without adding
                // rows or an advert.
                ObservableList<Source> result = getLandingViewModel().getSearchViewModel().loadMoreResults(dashboardView.getSearchResultTableView().getItems());
                if (result == null || result.isEmpty()) { return; }
                ObservableList<ListingItem> items = Source.toCellModels(result);
                // Adding the batch and appending the advert in one FX-thread runnable places the
                // advert straight after the new rows.
                Platform.runLater(() -> { this.getItems().addAll(items); appendNextItem(AdvertManager.AdvertType.SEARCH_ADVERT); });
            };
            landingViewModel.getParentViewModel().getNetworkExecutor().submit(runnable);
        } catch (Exception exception) { }
    }
    /**
     * Unlike insertItemAtTop, this adds to the end of the list directly on the calling thread;
     * loadSearchFromTable calls it from the FX thread. It returns false when the advert manager
     * has no advert or anything throws.
     */
    public synchronized boolean appendNextItem(AdvertManager.AdvertType adt) {
        try {
            Object sourceIndex = null;
            Object source = null;
            Advert2 advert = landingViewModel.getParentViewModel().getAdvertManager().nextSearchAdvert();
            if (advert == null) return false;
            var item = advert.toViewModel();
            this.getItems().add(item);
            return true;
        }
        catch (Exception exception) {
            return false;
        }
    }


}
