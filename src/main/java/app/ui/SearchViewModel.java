package app.ui;

import app.Main;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Holds the search terms, the accumulated result list, the current search mode and the exhausted
 * flag for the landing dashboard.
 */
public class SearchViewModel {

    private StringProperty searchTerm;
    private StringProperty locationTerm;
    private LandingPageDashboard  parentViewModel;
    /**
     * volatile covers only the reference. Changes to the list's contents get no extra visibility
     * or locking from it.
     */
    private volatile ObservableList<Source> results;
    /**
     * While true, queryResults and loadMoreResults return empty lists without querying. Only
     * clearSearch sets it back to false.
     */
    private boolean exhausted;
    public  SearchMode searchMode;
    private DatabaseManager dataSource;
    /**
     * Set when the results view is opened from the top brands (recommended results) rather than
     * from a typed search; clearSearch clears it.
     */
    private boolean navigating;

    public boolean isNavigating() {
        return navigating;
    }

    public void setNavigating(boolean navigating) {
        this.navigating = navigating;
    }


    public boolean isExhausted() {
        return exhausted;
    }

    public void setExhausted(boolean exhausted) {
        this.exhausted = exhausted;
    }

    public enum SearchMode {
        BUSINESS_ONLY ,
        LOCATION_ONLY ,
        BOTH_SEARCH_LOCATION ;

        public static SearchMode[] copyValues() {
            return SearchMode.values().clone();
        }

        public static SearchMode  fromName(String value) {
            return SearchMode.valueOf(SearchMode.class, value);
        }
    }

    /**
     * The first-page size for runSearch. loadMoreResults asks for 7 per page, and the startup load
     * asks for 3.
     */
    final int pageSize       = 15;


    public SearchMode getSearchMode() {
        return searchMode;
    }

    public void setSearchMode(SearchMode searchMode) {
        this.searchMode = searchMode;
    }



    public StringProperty getSearchTerm() {
        return searchTerm;
    }

    public void setSearchTerm(StringProperty searchTerm) {
        this.searchTerm = searchTerm;
    }

    public StringProperty getLocationTerm() {
        return locationTerm;
    }

    public void setLocationTerm(StringProperty locationTerm) {
        this.locationTerm = locationTerm;
    }

    public LandingPageDashboard getParentViewModel() {
        return parentViewModel;
    }

    public void setParentViewModel(LandingPageDashboard parentViewModel) {
        this.parentViewModel = parentViewModel;
    }

    public ObservableList<Source> getResults() {
        return results;
    }

    public void setResults(ObservableList<Source> results) {
        this.results = results;
    }

    public DatabaseManager getDataSource() {
        return dataSource;
    }

    public void setDataSource(DatabaseManager dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * The parent chain must reach getMain().getSession(), or construction throws. The constructor
     * ends by running the startup load.
     */
    public SearchViewModel(LandingPageDashboard parentViewModel) {

        /*
         Capture a reference the most - parent view model.
         */
        this.parentViewModel = parentViewModel;

        /*
         Create a empty property for the search term */
        this.searchTerm   = new SimpleStringProperty("");

        /*
         Create a empty property for the location term */
        this.locationTerm = new SimpleStringProperty("");

        /*
         Capture a reference to the session object.
         this is used to gain a reference to the
         database session and its related actions
        */
        this.dataSource = this.parentViewModel.getParentViewModel().getMain().getSession();

        /* Prepare the observable list of results. */
        this.results = FXCollections.observableArrayList();

        /* Execute the search */
        loadStartupResults();

    }

    /**
     * Resets the terms, the exhausted and navigating flags and the results together. Exceptions are
     * ignored.
     */
    public synchronized void clearSearch(){
        try {

            this.searchTerm.set("");
            this.locationTerm.set("");

            this.exhausted = false;
            this.navigating = false;

            this.results.clear();

        }catch (Exception ignored){}
    }

    /* *
     *  Run the search using specified search parameters*/
    public boolean runSearch(String business  ,String location ) {
        // clearSearch resets the exhausted flag, so a new search queries even after markExhausted.
        try {
            /* Clear the display area. */
            clearSearch();

            this.searchTerm.set(business);
            this.locationTerm.set(location);

            final ObservableList<Source> list = this.queryResults(
                    this.parentViewModel.getParentViewModel().getMain().getSession(),
                    this.searchTerm.getValueSafe(),
                    this.locationTerm.getValueSafe(),
                    this.pageSize,
                    0 );

            // On null or empty, results stay cleared and terms keep the new values.
            if(list == null) return false;

            if(list.isEmpty() == true) return false;

            this.results.addAll(list);

            // The list was non-empty, so this returns true unless addAll failed.
            return this.results.isEmpty() == false;

        } catch (Exception ignored ){}

        /* Stop search. */
        return false;
    }

    /**
     * Populate listing with startup items.
     **/
    public final synchronized void loadStartupResults() {
        // Does nothing once main reports running. Otherwise a 3-item query for "a" only decides
        // whether to mark main as running.
        try {

            /* Clear the display area. */
            clearSearch();

            /*
             * Get a reference to the main application (host).
             **/
            final Main main = this.parentViewModel.getParentViewModel().getMain();

            /* Make sure the application is not running already. */
            if (main.isRunning()) return;

            /*
             * Start the ListingItem load process.
             **/
            ObservableList<Source> list = this.queryResults(
                    this.parentViewModel.getParentViewModel().getMain().getSession(),
                    "a",
                    "",
                    3,
                    0);

            // No rows leaves main not running, so the next call queries again.
            if (list == null || list.isEmpty()) return;

            /* Signal that the applicaton is  runing .*/
            main.setRunning(true);

        } catch (Exception ignored ) {}
    }

    /**
     * Loads the next page of results for the current search terms.
     **/
    public synchronized ObservableList<Source>  loadMoreResults(ObservableList<ListingItem> list ) {

        // Offset is the non-advert count. For example, 22 results with 2 adverts in the listing
        // gives offset 20, and the next 7 are requested.
        try {

            /*
             * The list that will be returned to the caller.
             **/
            ObservableList<Source> ret = FXCollections.observableArrayList();

            /* Check whether there is anyy thing left to be loaded. */
            if(this.isExhausted()) return ret;

            /*
             * Get the number of non advert nodes
             * in listing. these items is the
             * one for which we want to query for
             * new results.
             **/
            int offset = this.countNonAdvertResults(list);

            /*
             * Query the next items for the current search terms.
             **/
            ObservableList<Source> temp = this.queryResults(
                    this.parentViewModel.getParentViewModel().getMain().getSession(),
                    this.searchTerm.getValueSafe(),
                    this.locationTerm.getValueSafe(),
                    7,
                    offset);

            /* Check whether call was successful or not. */
            if(temp == null) return ret; //Caller should check for null, before mark listing as exhausted.

            /* Check if anything was returned. */
            if(temp.isEmpty()) return ret; //Same as isExhausted().

            /*
             * Append all queried listings to the results collection.
             **/
            this.getResults().addAll(temp);

            // Returns only the new page, while the results list grows by the same items.
            return temp;

        }catch (Exception ignored){}

        // Null only after an exception. An empty list means exhausted or nothing more found.
        return null;
    }

    /**
     * Never returns null. It also sets searchMode as a side effect. With both terms blank, it
     * returns empty and leaves searchMode unchanged.
     */
    public ObservableList<Source> queryResults(DatabaseManager datasource, String businessTerm, String locationTerm, int limit, int offset  ) {
        ObservableList<Source> resultList = FXCollections.observableArrayList();


        /*
        Query an observable list of results.
         It's important to bring the number of results
         in a precise and bounded manner for good performance.
         **/

        try {

            /*
             Make sure the source has not
             already been marked exhausted.
              **/
            if(this.isExhausted()) return resultList;

            /* Trim location then trim business term*/
            String location = locationTerm != null ? locationTerm.trim() : "";
            // Null terms become "", so the mode checks below never throw.
            String business = businessTerm != null?businessTerm.trim() : "";


            if( !business.trim().isEmpty() && !location.trim().isEmpty() ){

                // Both terms are non-empty after trimming, so relevance is ranked by address.
                this.searchMode = SearchMode.BOTH_SEARCH_LOCATION;

                /* We should search location and business term.*/
                ObservableList<Source> sources = Source.searchByAddressRelevance(datasource, business, location, limit, offset);

                if( !sources.isEmpty() ) {
                    resultList.addAll(sources);
                }

                return resultList;
            }

            // Location only, with the business term empty after trimming.
            if( !location.trim().isEmpty() &&   business.isEmpty() == true) {

                this.searchMode = SearchMode.LOCATION_ONLY;

                //Search by location
                ObservableList<Source> sources = Source.searchByLocation(datasource, location, limit, offset);

                if( !sources.isEmpty() ) {
                    resultList.addAll(sources);
                }

                return resultList;
            }

            /*
             Search by business term, if any.
              **/
            if(business.isEmpty() || location.isEmpty() == false ) return resultList;

            // Reached only with a non-empty business term and an empty location, because
            // both-empty returned just above.
            this.searchMode = SearchMode.BUSINESS_ONLY;

            ObservableList<Source> sources = Source.searchUniqueByRelevance(datasource, business, limit, offset);

            if( !sources.isEmpty() ) {
                resultList.addAll(sources);
            }
        }catch (Exception ex) {
        }
        return resultList;
    }


    /**
     * Counts the non advert nodes from current listing.
     * These nodes are used to calculate the offset when
     * querying a source for addition items.
     **/
    protected synchronized int countNonAdvertResults(ObservableList<ListingItem> children) {
        // Any exception, including a null children list, yields offset 0.
        try {

            int totalCount   = children.size();
            int totalAdverts = 0;

            for(ListingItem child : children){

                if(child.getKind() == ListingItem.ListingKind.Advert){
                    totalAdverts++;
                    continue;
                }

            }

            // Both counts come from the caller's list.
            return (totalCount - totalAdverts);

        }catch (Exception ignored){}

        return 0;
    }


    /**
     * clearSearch runs first because it resets the flag to false. Setting exhausted afterwards
     * keeps the flag true.
     */
    public synchronized ObservableList<Source> markExhausted(){

        ObservableList<Source> empty = FXCollections.observableArrayList();

        try {

            /*
             * Flag source as Empty so that no
             * further attempt are made to
             * load further items.
             **/
            this.clearSearch();
            this.exhausted = true;

            int offset = 0;

            DatabaseManager session = this.parentViewModel.getParentViewModel().getMain().getSession();


        }catch (Exception ignored){}

        // Always a new empty list, whatever happened above.
        return empty;

    }

} /* END OF VIEW MODEL */
