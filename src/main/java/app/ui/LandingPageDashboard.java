/*
 * Backs a search dashboard. It binds the keyword and location text fields, runs searches, fills
 * observable result lists from Source queries, and swaps FXML views into the dashboard's panes
 * according to what the fields hold. Almost every method reaches the parent view model and the
 * dashboard view through their getters, so both must be resolved first: the constructor takes the
 * parent from the parameters map. Background work goes to the parent's executors, including a
 * five-second import poll and a bulk page download. Failures are caught inside each method and
 * show up only as a false, a zero or no visible change.
 */
package app.ui;

import View.WindowFX;

import app.Main;

import com.jfoenix.controls.JFXDrawer;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import javafx.animation.PauseTransition;
import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.control.TableView;
import javafx.scene.image.Image;
import javafx.scene.layout.AnchorPane;
import javafx.util.Duration;

public class LandingPageDashboard {

    /**
     * Built by the constructor with this instance as its argument, and read for its results list
     * when either field gains focus.
     */
    private SearchViewModel searchViewModel;
    /**
     * Controller that owns the keyword field, the location field and the panes that views load
     * into; most UI methods dereference it.
     */
    private SearchController dashboardView;
    /**
     * Navigation map given to the constructor. The keys read from it are
     * "ParentViewSectionViewModel" and "LoadRecommendBrand".
     */
    private LinkedHashMap<String, Object> parameters;
    private DashboardViewModel parentViewModel;

    /**
     * Stays null from construction until setSearchResultsModel is called. addPlaceholderItem reads
     * the field directly, while the other methods go through the synchronized getter.
     */
    private volatile SearchResultsModel searchResultsModel;
    private SearchResultsViewModel searchResultsViewModel;

    /**
     * Created empty on the first getExtras call unless a map was set before.
     */
    private LinkedHashMap<String, Object> extras;
    /**
     * Created on demand by getBusy with an initial value of false.
     */
    private volatile BooleanProperty busy;
    private TableView<ListingItem> resultsTable;

    // ===== DATA =====
    private ObservableList<ListingItem> recommendedItems;
    /**
     * Target of searchAndFillResults. Each call appends to it and never clears it.
     */
    private ObservableList<ListingItem> searchResults;
    /**
     * Target of both filtered-item loaders. Pages are appended, so repeated calls grow it.
     */
    private ObservableList<ListingItem> filterItems;
    /**
     * Explicitly set to null by the constructor and changed only through setPageBinder.
     */
    private DeviceRegistration pageBinder;

    public SearchViewModel getSearchViewModel() {
        return searchViewModel;
    }
    public void setSearchViewModel(SearchViewModel value) {
        searchViewModel = value;
    }
    public LinkedHashMap<String, Object> getExtras() {
        // Lazy creation means a caller gets a non-null map unless setExtras stored null.
        if (extras == null) {
            extras = new LinkedHashMap<>();
        }
        return extras;
    }
    public void setExtras(LinkedHashMap<String, Object> value) {
        extras = value;
    }
    public SearchResultsViewModel getSearchResultsViewModel() {
        return searchResultsViewModel;
    }
    public void setSearchResultsViewModel(SearchResultsViewModel value) {
        searchResultsViewModel = value;
    }
    /**
     * The synchronized accessors share this instance's monitor with the synchronized search and
     * advert methods, so a set cannot interleave with those methods' reads.
     */
    public synchronized SearchResultsModel getSearchResultsModel() {
        return searchResultsModel;
    }
    public synchronized void setSearchResultsModel(SearchResultsModel value) {
        searchResultsModel = value;
    }
    public synchronized ObservableList<ListingItem> getRecommendedItems() {
        // Built on first access, so callers such as appendNextResult can add to it without a null
        // check.
        if (recommendedItems == null) {
            recommendedItems = FXCollections.observableArrayList();
        }
        return recommendedItems;
    }
    public synchronized void setRecommendedItems(ObservableList<ListingItem> value) {
        recommendedItems = value;
    }
    public TableView<ListingItem> getResultsTable() {
        return resultsTable;
    }
    public void setResultsTable(TableView<ListingItem> value) {
        resultsTable = value;
    }
    public BooleanProperty getBusy() {
        // Not synchronized, unlike the list getters. Two first calls made at the same moment could
        // each create a property.
        if (busy == null) {
            busy = new SimpleBooleanProperty(false);
        }
        return busy;
    }
    public void setBusy(BooleanProperty value) {
        busy = value;
    }
    public synchronized ObservableList<ListingItem> getFilterItems() {
        if (filterItems == null) {
            filterItems = FXCollections.observableArrayList();
        }
        return filterItems;
    }
    public void setFilterItems(ObservableList<ListingItem> value) {
        filterItems = value;
    }
    public synchronized ObservableList<ListingItem> getSearchResults() {
        if (searchResults == null) {
            searchResults = FXCollections.observableArrayList();
        }
        return searchResults;
    }
    public void setSearchResults(ObservableList<ListingItem> list) {
        searchResults = list;
    }
    public DeviceRegistration getPageBinder() {
        return pageBinder;
    }
    public void setPageBinder(DeviceRegistration value) {
        pageBinder = value;
    }

    public DashboardViewModel getParentViewModel() {
        return parentViewModel;
    }
    public void setParentViewModel(DashboardViewModel value) {
        parentViewModel = value;
    }
    public SearchController getDashboardView() {
        return dashboardView;
    }
    public void setDashboardView(SearchController value) {
        dashboardView = value;
    }
    public LinkedHashMap<String, Object> getParameters() {
        return parameters;
    }
    public void setParameters(LinkedHashMap<String, Object> value) {
        parameters = value;
    }

    /**
     * parameters must be assigned before readParentViewModel, which reads from it. The search
     * view model is built last so it receives a this whose parent view model is already
     * resolved. Any exception leaves the remaining fields unset.
     */
    public LandingPageDashboard (SearchController view, LinkedHashMap<String, Object> map) {
        try {
            dashboardView = view;
            parameters = map;
            // Both start as null. Until setSearchResultsModel is called, runSearch's empty-field
            // branch and addPlaceholderItem throw on the model, and their catch blocks end them.
            pageBinder = null;
            searchResultsModel = null;
            readParentViewModel();
            searchViewModel = new SearchViewModel(this);
        }
        catch (Exception ex) {
        }
    }

    // ================= Placeholder Image =================
    protected static javafx.scene.image.Image loadPlaceholderImage() {
        try {
            // The file name is joined to the user data directory with the platform separator; the
            // result is turned into a file URI string for the Image constructor.
            String path = AppPaths.getUserDataDir() + AppPaths.fileSeparator + "brand-placeholder.png";
            File file = new File(path);
            return new javafx.scene.image.Image(file.toURI().toString());
        }
        catch (Exception ex) {
        }
        return null;
    }

    // ================= UI HELPERS =================
    protected final void anchorOnResultsChange() {
        try {
            // A listener is added on each call. Any change to the parent's tags list pins the
            // section wrapper's bottom edge to the anchor pane's bottom.
            getParentViewModel().getTags().addListener((ListChangeListener<String>) c -> {
                AnchorPane.setBottomAnchor(getDashboardView().getSectionWrapper(), 0.0);
            });
        }
        catch (Exception ex) {
        }
    }

    protected final void readParentViewModel() {
        try {
            // An absent key gives null and leaves parentViewModel as it was. A null parameters map
            // or a value of the wrong type is caught, with the same result.
            Object raw = parameters.containsKey("ParentViewSectionViewModel")?
                    parameters.get("ParentViewSectionViewModel") : null;
            if (raw != null) {
                parentViewModel = (DashboardViewModel)raw;
            }
        }
        catch (Exception ex) {
        }
    }

    public boolean shouldLoadRecommendBrand() {
        // An absent key yields false. A present Boolean is unboxed, and a present null also yields
        // false. This method has no catch, so a non-Boolean value throws ClassCastException to the
        // caller.
        Object raw = parameters.containsKey("LoadRecommendBrand")?
                parameters.get("LoadRecommendBrand") : false;
        if (raw != null) {
            return (boolean)raw;
        }
        return false;
    }

    public synchronized boolean appendFilteredItems(String number, String type, int start, int page) {
        try {
            String keyword = "";
            String value = "";
            // Queries Source with the given number, type, start and page against the parent's
            // database session, converts the records to cell models and appends them to the filter
            // list. Any exception, including a missing parent, returns false.
            DatabaseManager db = getParentViewModel().getMain().getSession();
            ObservableList<Source> records = Source.searchSources(db, number, type, start, page);
            ObservableList<ListingItem> items = Source.toCellModels(records);
            getFilterItems().addAll(items);
            return true;
        }
        catch (Exception ex) {
        }
        return false;
    }

    public synchronized boolean addFilteredItems(String number, String type, int start, int page) {
        try {
            String keyword = "";
            String value = "";
            // Performs the same query and appends to the same filter list as appendFilteredItems.
            DatabaseManager db = getParentViewModel().getMain().getSession();
            ObservableList<Source> records = Source.searchSources(db, number, type, start, page);
            ObservableList<ListingItem> items = Source.toCellModels(records);
            getFilterItems().addAll(items);
            return true;
        }
        catch (Exception ex) {
        }
        return false;
    }

    public int searchAndFillResults(String text, String locationText, int start, int page) {
        try {
            String keyword = "";
            String query = "";
            DatabaseManager db = getParentViewModel().getMain().getSession();
            // Returns how many items were appended. For example, if the converted list holds 12
            // items, 12 are added to searchResults and 12 is returned.
            ObservableList<Source> records = Source.searchByKeywordAndLocation(db, text, locationText, start, page);
            // A null or empty fetch returns 0 before touching the list, the same value a caught
            // exception yields.
            if (records == null) return 0;
            if (records.isEmpty()) return 0;
            ObservableList<ListingItem> items = Source.toCellModels(records);
            getSearchResults().addAll(items);
            // Runs after the append, so the results list is already filled when the count queries
            // run.
            applySearch(db, text, locationText);
            return items.size();
            
        }
        catch (Exception ex) {
        }
        return 0;
    }

    protected void refreshUi(int debounceMs) {
        try {
            Platform.runLater(() -> {
            });
        }
        catch (Exception ex) {
        }
    }

    public void applySearch(DatabaseManager db, String text, String locationText) {
        try {
            // Null inputs become empty strings and both inputs are trimmed, so whitespace-only
            // input counts as empty.
            String location = locationText != null ? locationText.trim() : "";
            String offer = text != null ? text.trim() : "";

            // CASE 1: NO LOCATION
            if (location.isEmpty()) {
                // Chosen whenever the location is empty, even if the keyword is empty too. For
                // example, text " shoes " with location "  " counts by the keyword "shoes".
                int count = Source.countByKeyword(db, offer);
                return;
            }

            // CASE 2: LOCATION ONLY
            if (offer.isEmpty()) {
                // Reached only with a location and no keyword.
                int count = Source.countByAddress(db, location);
                return;
            }

            // CASE 3: BOTH PRESENT
            if (!offer.isEmpty() && !location.isEmpty()) {
                // Reached when both are non-empty; the earlier returns make this the only
                // remaining case.
                int count = Source.countByAddressAndKeyword(db, location, offer);
                return;
            }
        }
        catch (Exception ex) {
        }
    }

    // ================= NAVIGATION =================
    public void openSecondaryMenu() {
        try {
            // Loads the secondary menu FXML into the parent layout's primary drawer at a width of
            // 520.
            JFXDrawer drawer = getParentViewModel().getLayout().getPrimaryDrawer();
            Main context = getParentViewModel().getMain();
            LinkedHashMap<String, Object> extraMap = new LinkedHashMap<>();
            // The key matches the one readParentViewModel reads, so the loaded view can recover
            // the same parent.
            extraMap.put("ParentViewSectionViewModel", getParentViewModel());
            String path = "Admin/SecondaryMenu.fxml";
            double width = 520.0;
            context.getHelper().getViewManager().loadIntoDrawer(drawer, path, extraMap, width);
        }
        catch (Exception ex) {
        }
    }

    public void openIndustries() {
        try {
            // Same drawer load as openSecondaryMenu, but for the industries view at a width of
            // 400.
            JFXDrawer drawer = getParentViewModel().getLayout().getPrimaryDrawer();
            Main context = getParentViewModel().getMain();
            LinkedHashMap<String, Object> extraMap = new LinkedHashMap<>();
            extraMap.put("ParentViewSectionViewModel", getParentViewModel());
            String path = "Industry/ShowIndustries.fxml";
            double width = 400.0;
            context.getHelper().getViewManager().loadIntoDrawer(drawer, path, extraMap, width);
        }
        catch (Exception ex) {
        }
    }

    protected final synchronized void logExecutorStart() {
        try {
            // The notification runs as a task on the parent's timer, not on the caller's thread; a
            // failure to submit is printed.
            getParentViewModel().getTimer().submit(() -> {
                getParentViewModel().showNotification("InitExecutorService Started", Notifier.Severity.ERROR);
            });
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected synchronized void startTimestampPolling() {
        try {
            // The first run starts at once, and each later run starts five seconds after the
            // previous one finishes, so slow runs never overlap.
            getParentViewModel().getTimer().scheduleWithFixedDelay(
                () -> {
                    try {
                        // Reads the field directly, unlike the getter calls around it. Both give
                        // the same object here.
                        DatabaseManager db = parentViewModel.getMain().getSession();
                        int total = Source.countSources(db);

                        String name = "";
                        // getValueSafe never yields null, so the fetch always receives a string as
                        // the timestamp.
                        String lastTimestamp = getParentViewModel().getEnvironment().getLastTimestamp().getValueSafe();

                        int limit = 40;
                        // Fetches registered sources newer than the stored timestamp, sorted on
                        // the "Timestamp" column, with a limit of 40 passed through.
                        ObservableList<Source> records = Source.getRegisteredSourcesByTimestamp(getParentViewModel().getMain(), name,
                            lastTimestamp, "Timestamp", limit);

                        // A null or empty fetch ends only this run; the next one still starts.
                        if (records == null || records.isEmpty()) return;

                        int inserted = 0;
                        int failed = 0;

                        for (Source record : records) {
                            // Each record is pointed at the local session before insertSource is
                            // called on it.
                            record.setDatabase(db);

                            // The outcome of each insert is tallied into inserted or failed; a
                            // false from one record does not stop the loop.
                            if (record.insertSource()) {
                                inserted++;
                            } else {
                                failed++;
                            }
                        }
                    }
                    catch (Exception ex) {
                        // Catching inside the task keeps an exception in one run from escaping the
                        // repeating task.
                        ex.printStackTrace();
                    }
                },
                0,
                5,
                TimeUnit.SECONDS
            );
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public Advert2 getCriteria() {
        return null;
    }

    public void openItemDetail(ListingItem item) {
        try {
            // The wrapper pane is made visible before content is loaded into it, so the detail
            // view appears as soon as it loads.
            getDashboardView().getWrapperAnchorPane().setVisible(true);
            String path = "Layout/Dashboard/Section/SelectedLittleBeller/DashboardSelectedLittleBeller.fxml";
            LinkedHashMap<String, Object> extraMap = new LinkedHashMap<>();

            extraMap.put("LandingPageDashboardViewModel", this);
            // The selected item travels under "Everything", next to this dashboard under
            // "LandingPageDashboardViewModel".
            extraMap.put("Everything", item);
            new WindowFX().loadNodeContent(getDashboardView().getWrapperAnchorPane(), extraMap, path);
        }
        catch (Exception ex) {
        }
    }


    protected final void downloadPages() {
        try {
            getParentViewModel().getWorkerPool().submit(() -> {
                // Covers pages 1 through 148 in order, one download after another, all on a single
                // worker-pool thread.
                for (int page = 1; page < 149; page++) {
                    // The page number is placed into both the source address and the local file
                    // name, so each page gets its own file in the assets directory.
                    CommonUtils.downloadImage("http://image.issuu.com/200302144813-8b6eb46c67747a276567720973d5e001/jpg/page_" + page + ".jpg", AppPaths.getAssetsDir() + "HATAB-" + page + ".jpg");
                    // Sent after each page's download call, so the notification count follows
                    // progress page by page.
                    getParentViewModel().showNotification("Downloaded: " + page, Notifier.Severity.SUCCESS);
                }
            });
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public synchronized boolean addPlaceholderItem() {
        try {
            // A null advert means the manager has none left, and false is returned without
            // touching the model.
            Advert2 advert = getParentViewModel().getAdvertManager().nextSearchAdvert();
            if (advert == null) return false;
            // Index 0 puts the advert ahead of existing tiles. The advert count is raised only
            // after the insert succeeds.
            searchResultsModel.getTiles().add(0, advert.toViewModel());
            searchResultsModel.incrementAdvertCount();
            return true;
        }
        catch (Exception ex) {
        }
        return false;
    }


    public synchronized void bindSearchFieldListeners() {
        try {
            // ⏱ Debounce shared by both fields
            PauseTransition pause = new PauseTransition(Duration.millis(500));
            // SEARCH INPUT → debounce, then update icon and search
            getDashboardView().getSearchKeywordTextField().textProperty().addListener(
                (obs, oldV, newV) -> {
                    // Both field listeners share one PauseTransition and each replaces its finish
                    // handler, so the field edited last decides what runs. For example, typing
                    // "caf" quickly restarts the 500 ms pause at every key, and only one run
                    // follows the last key.
                    pause.setOnFinished(e -> {
                        String offer = getDashboardView().getSearchKeywordTextField().getText().trim();
                        String place = getDashboardView().getLocationTextField().getText().trim();
                        if (offer.isEmpty() && place.isEmpty()) {
                            getDashboardView().refreshCancelIcon();
                            return;
                        }
                        getDashboardView().refreshSearchIcon();
                        runSearch();
                    });
                    // playFromStart restarts the countdown, which is what turns a burst of edits
                    // into a single search.
                    pause.playFromStart();
                });
            // LOCATION INPUT → update icon at once, debounce search
            getDashboardView().getLocationTextField().textProperty().addListener(
                (obs, oldV, newV) -> {
                    // The location field updates its icon on every change without waiting, while
                    // the keyword field updates its icon only after the pause.
                    String offer = getDashboardView().getSearchKeywordTextField().getText().trim();
                    String place = getDashboardView().getLocationTextField().getText().trim();
                    if (offer.isEmpty() && place.isEmpty()) {
                        getDashboardView().refreshCancelIcon();
                        return;
                    }
                    getDashboardView().refreshSearchIcon();
                    // This replaces any pending keyword handler. If the location is edited within
                    // 500 ms of the keyword, only runSearch runs and the keyword's icon step is
                    // skipped; this listener has already refreshed the icon.
                    pause.setOnFinished(e -> runSearch());
                    pause.playFromStart();
                });
        }
        catch (Exception ex) {
        }
    }

    public synchronized void runSearch() {
        try {
            // The image cache is cleared on every call, including when both fields are empty.
            ImageCache.clearCache();
            String offer = getDashboardView().getSearchKeywordTextField().getText().trim();
            String location = getDashboardView().getLocationTextField().getText().trim();

            if (offer.isEmpty() && location.isEmpty()) {
                // Clear current results
                searchResultsModel.reset();
                // The model is reset before the placeholder loads, so stale results are gone when
                // the placeholder shows.
                showSearchingIntentPlaceholder();
                return;
            }

            // The results wrapper is made visible before the search is queued, while the search
            // has not run yet.
            showSuggestions();

            Runnable runnable = () -> {
                // The model's search runs on the parent's UI executor. A false return leaves the
                // current view in place, and showSearchResults runs only on success.
                if(!getSearchResultsModel().runSearch()) {
                    return; // Empty or no matching records
                }
                showSearchResults();
            };

            // Submission returns at once. The synchronized lock is released before the queued
            // search runs.
            getParentViewModel().getUiExecutor().submit(runnable);
        }
        catch (Exception ex) {
        }
    }

    /**
     * Inserts at index 0 of the search results model's tiles. Returns false once the advert
     * manager has no further advert.
     */
    public synchronized boolean prependNextResult(AdvertManager.AdvertType type) {
        try {
            Object advertData = null;
            AdvertManager.AdvertType usrType = null;
            // The type argument is not consulted; the next search advert is taken regardless.
            Advert2 first = getParentViewModel().getAdvertManager().nextSearchAdvert();
            if (first == null) return false;
            ListingItem item = first.toViewModel();
            // The advert count is not raised here, which differs from addPlaceholderItem.
            getSearchResultsModel().getTiles().add(0, item);
            return true;
        }
        catch (Exception ex) {
        }
        return false;
    }


    public synchronized boolean appendNextResult(AdvertManager.AdvertType type) {
        try {
            Object advertData = null;
            AdvertManager.AdvertType usrType = null;
            // Takes from the same advert sequence as prependNextResult, so the two calls compete
            // for adverts.
            Advert2 first = getParentViewModel().getAdvertManager().nextSearchAdvert();
            if (first == null) return false;
            ListingItem item = first.toViewModel();
            // Appends to the end of the recommended list, which is created if missing, instead of
            // prepending to the model's tiles.
            getRecommendedItems().add(item);
            return true;
        }
        catch (Exception ex) {
        }
        return false;
    }


    public void hideSuggestions() {
        try {
            // Failures are reported to standard error with their message, not swallowed silently
            // as in most methods here.
            getDashboardView().getResultsWrapper().setVisible(false);
        }
        catch (Exception ex) {
            System.err.println("Next message: " + ex.getMessage());
        }
    }

    public void showSuggestions() {
        try {
            getDashboardView().getResultsWrapper().setVisible(true);
        }
        catch (Exception ex) {
            System.err.println("Next message: " + ex.getMessage());
        }
    }

    public void showNoMatchingRecords() {
        try {
            // Loads into this dashboard's main section pane and passes the parent view model under
            // "ParentViewSectionViewModel".
            String path = "Layout/Dashboard/NoMatchingRecords/NoMatchingRecordsView.fxml";
            LinkedHashMap<String, Object> extraMap = new LinkedHashMap<>();

            extraMap.put("ParentViewSectionViewModel", getParentViewModel());
            new WindowFX().loadNodeContent(
                getDashboardView().getMainSectionAnchorPane(), extraMap, path);
        }
        catch (Exception ex) {
        }
    }

    public void showContinueSearchFiltering() {
        try {
            // The drawer is closed first. If the later load throws, for example with no search
            // results view model, the drawer stays closed and nothing replaces it.
            getParentViewModel().confirmCloseDrawer();
            String path = "Layout/Dashboard/SearchFiltering/ContinueSearchFilteringView.fxml";
            LinkedHashMap<String, Object> extraMap = new LinkedHashMap<>();

            extraMap.put("LandingPageDashboardViewModel", this);
            // The target pane comes from the search results view model's dashboard view, not from
            // this class's own dashboardView.
            new WindowFX().loadNodeContent(
                    getSearchResultsViewModel().getDashboardView().getMainSectionAnchorPane(), extraMap, path);
        }
        catch (Exception ex) {
        }
    }

    /**
     * Runs when the keyword field gains focus. The placeholder shows when both fields are blank or
     * the search view model has no results; otherwise the continue-filtering view loads into the
     * drawer content pane.
     */
    public void showSearchIntentOrPlaceholder() {
        try {
            String offer = getDashboardView().getSearchKeywordTextField().getText().trim();
            String place = getDashboardView().getLocationTextField().getText().trim();
            // STATE 1: both empty → Placeholder
            if (offer.isEmpty() && place.isEmpty()) {
                showSearchingIntentPlaceholder();
                return;
            }

            // STATE 2: no results → Placeholder
            if (getSearchViewModel().getResults().isEmpty()) {
                // An empty results list in the search view model shows the placeholder even when
                // the fields hold text.
                showSearchingIntentPlaceholder();
                return;
            }

            // STATE 3: continue search filtering
            showContinueSearchFiltering();
        }
        catch (Exception ex) {
        }
    }

    public void showLocationFilteringState() {
        try {
            // Mirrors showSearchIntentOrPlaceholder for location focus, using the location
            // placeholder and the continue-location view.
            String offer = getDashboardView().getSearchKeywordTextField().getText().trim();
            String place = getDashboardView().getLocationTextField().getText().trim();

            // STATE 1: both empty
            if (offer.isEmpty() && place.isEmpty()) {
                // Trimming makes whitespace-only fields count as empty.
                showLocationIntentPlaceholder();
                return;
            }

            // STATE 2: no results
            if (getSearchViewModel().getResults().isEmpty()) {
                // Also chosen when text is present but the search view model holds no results yet.
                showLocationIntentPlaceholder();
                return;
            }

            // STATE 3: search + location exist
            showContinueLocationFiltering();
        }
        catch (Exception ex) {
        }
    }

    public void showSearchingIntentPlaceholder() {
        try {
            // Closing the drawer before loading ensures the placeholder is not hidden behind an
            // open drawer.
            getParentViewModel().confirmCloseDrawer();
            String path = "Layout/Dashboard/SearchingIntentPlaceholder/SearchingIntentPlaceholderView.fxml";
            LinkedHashMap<String, Object> extraMap = new LinkedHashMap<>();
            extraMap.put("ParentViewSectionViewModel", getParentViewModel());
            new WindowFX().loadNodeContent(
                getDashboardView().getMainSectionAnchorPane(), extraMap, path);
        }
        catch (Exception ex) {
        }
    }

    public void showAutoRecommended() {
        try {
            getParentViewModel().confirmCloseDrawer();
            String path = "Layout/SearchAutoSuggest/AutoRecommended.fxml";
            LinkedHashMap<String, Object> extraMap = new LinkedHashMap<>();

            // Passes this dashboard itself, so the auto-recommended view can call back into it.
            extraMap.put("LandingPageDashboardViewModel", this);
            new WindowFX().loadNodeContent(
                    getDashboardView().getMainSectionAnchorPane(), extraMap, path);
        }
        catch (Exception ex) {
        }
    }

    public void showLocationIntentPlaceholder() {
        try {
            // Same steps as the searching placeholder, but loads the location placeholder view
            // into the main section pane.
            getParentViewModel().confirmCloseDrawer();
            String path = "Layout/Dashboard/SearchingIntentPlaceholder/LocationIntentPlaceholderView.fxml";
            LinkedHashMap<String, Object> extraMap = new LinkedHashMap<>();

            extraMap.put("ParentViewSectionViewModel", getParentViewModel());
            new WindowFX().loadNodeContent(
                    getDashboardView().getMainSectionAnchorPane(), extraMap, path);
        }
        catch (Exception ex) {
        }
    }

    public void showContinueLocationFiltering() {
        try {
            getParentViewModel().confirmCloseDrawer();
            String path = "Layout/Dashboard/SearchFiltering/ContinueLocationFilteringView.fxml";
            LinkedHashMap<String, Object> extraMap = new LinkedHashMap<>();

            // This view receives the parent view model under "LandingPageViewModel", not
            // "LandingPageDashboardViewModel" as the other views do. Its controller,
            // SectionController, reads only "ParentViewSectionViewModel", so nothing reads it.
            extraMap.put("LandingPageViewModel", getParentViewModel());
            new WindowFX().loadNodeContent(
                getSearchResultsViewModel().getDashboardView().getMainSectionAnchorPane(), extraMap, path);
        }
        catch (Exception ex) {
        }
    }

    public void bindFocusListeners() {
        try {
            getDashboardView().getSearchKeywordTextField().focusedProperty().addListener(
                (value, wasFocused, isFocused) -> {
                    // Only gaining focus triggers a view change; losing focus is ignored.
                    if (!isFocused) return;
                    showSearchIntentOrPlaceholder();
                });
            getDashboardView().getLocationTextField().focusedProperty().addListener((observable, wasFocused, isFocused) -> {
                if (!isFocused) return;
                showLocationFilteringState();
            });
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // ================= SEARCH RESULT TEMPLATE =================
    public void showSearchResults() {
        try {
            String path = "Layout/Dashboard/SearchResults/SearchResultsView.fxml";
            LinkedHashMap<String, Object> extraMap = new LinkedHashMap<>();

            extraMap.put("LandingPageDashboardViewModel", this);
            // Here "Everything" holds this dashboard, while showSearchResultsFor puts a single
            // ListingItem under the same key, so that key's type depends on the caller.
            extraMap.put("Everything", this);
            new WindowFX().loadNodeContent(
                getDashboardView().getMainSectionAnchorPane(), extraMap, path);
        }
        catch (Exception ex) {
        }
    }
    
    public void showSearchResultsFor(ListingItem item, RecommendedResultsModel recommended) {
        try {
            String path = "Layout/Dashboard/SearchResults/SearchResultsView.fxml";
            LinkedHashMap<String, Object> extraMap = new LinkedHashMap<>();

            extraMap.put("LandingPageDashboardViewModel", this);
            // Loads the same results view as showSearchResults, but with the chosen item and the
            // recommended model under "Recommended".
            extraMap.put("Everything", item);
            extraMap.put("Recommended", recommended);
            new WindowFX().loadNodeContent(
                getDashboardView().getMainSectionAnchorPane(), extraMap, path);
        }
        catch (Exception ex) {
        }
    }

}
