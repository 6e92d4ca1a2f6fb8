package app.ui;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;

import javafx.beans.property.IntegerProperty;
import javafx.collections.ListChangeListener;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;

/**
 * SearchResultsController.java
 *
 * Controls the search results section of the application interface.
 *
 * Responsibilities:
 * - Manage the FXML controls of the search results section.
 * - Display a summary of the search.
 * - Receive configuration parameters from parent view models.
 * - Refresh the UI label showing the search summary (e.g., How many businesses were found by the search query).
 *
 * The controller relies on the SearchResultsViewModel to supply
 * business logic and application data.
 */
public class SearchResultsController implements Initializable {

    /* ---------------------------------------------------------------------------------------------
     * FXML injected UI controls.
     * --------------------------------------------------------------------------------------------- */

    /** Wrapper pane containing the search result section layout. */
    private @FXML AnchorPane SectionWrapper;

    /** Button displaying the informational search result summary. */
    private @FXML Button InformationalTitleButton;

    /** Label displaying descriptive search information. */
    private @FXML Label InformationalLabel;

    /** Label used to display runtime messages (currently unused). */
    private @FXML Label messageLabel;



    /** Parameters passed to the controller from the parent view. */
    private LinkedHashMap<String, Object> params;

    /** Reference to the parent view model for this section. */
    private SearchResultsViewModel searchResultsViewModel;

    /**
     * Reference to the application-level view model.
     * Provides access to search results and configuration.
     */
    private LandingPageDashboard appViewModel;


    /** Label summarizing the current search results. */
    private @FXML Label SearchResultsStatsLabel;



    /* ---------------------------------------------------------------------------------------------
     * Getters and Setters (Bean-style accessors)
     * --------------------------------------------------------------------------------------------- */

    /**
     * Gets the section wrapper pane.
     *
     * @return wrapper pane
     */
    public AnchorPane getSectionWrapper() {
        // Returns the injected wrapper pane. It is null until FXML injection or setSectionWrapper
        // has run.
        return SectionWrapper;
    }

    /**
     * Sets the section wrapper pane.
     *
     * @param sectionWrapper wrapper pane
     */
    public void setSectionWrapper(AnchorPane sectionWrapper) {
        this.SectionWrapper = sectionWrapper;
    }

    /**
     * Gets the informational title button.
     *
     * @return informational button
     */
    public Button getInformationalTitleButton() {
        // Returns the informational title button, the same control that refreshResultsLabel writes
        // the found/showing text into.
        return InformationalTitleButton;
    }

    /**
     * Sets the informational title button.
     *
     * @param informationalTitleButton button control
     */
    public void setInformationalTitleButton(Button informationalTitleButton) {
        this.InformationalTitleButton = informationalTitleButton;
    }

    /**
     * Gets the informational label.
     *
     * @return informational label
     */
    public Label getInformationalLabel() {
        return InformationalLabel;
    }

    /**
     * Sets the informational label.
     *
     * @param InformationalLabel label control
     */
    public void setInformationalLabel(Label InformationalLabel) {
        this.InformationalLabel = InformationalLabel;
    }

    /**
     * Gets the message label.
     *
     * @return message label
     */
    public Label getMessageLabel() {
        return messageLabel;
    }

    /**
     * Sets the message label.
     *
     * @param messageLabel label control
     */
    public void setMessageLabel(Label messageLabel) {
        this.messageLabel = messageLabel;
    }

    /**
     * Gets the parameters passed to this controller.
     *
     * @return parameter map
     */
    public LinkedHashMap<String, Object> getParams() {
        return params;
    }

    /**
     * Sets the parameters passed to this controller.
     *
     * @param params parameter map
     */
    public void setParams(LinkedHashMap<String, Object> params) {
        this.params = params;
    }

    /**
     * Gets the search results view model.
     *
     * @return view model
     */
    public SearchResultsViewModel getSearchResultsViewModel() {
        return searchResultsViewModel;
    }

    /**
     * Sets the search results view model.
     *
     * @param searchResultsViewModel view model
     */
    public void setSearchResultsViewModel(SearchResultsViewModel searchResultsViewModel) {
        this.searchResultsViewModel = searchResultsViewModel;
    }

    /**
     * Gets the application-level view model.
     *
     * @return application view model
     */
    public LandingPageDashboard getAppViewModel() {
        return appViewModel;
    }

    /**
     * Sets the application-level view model.
     *
     * @param appViewModel view model
     */
    public void setAppViewModel(LandingPageDashboard appViewModel) {
        this.appViewModel = appViewModel;
    }

    /**
     * Gets the label used to display search statistics.
     *
     * @return statistics label
     */
    public Label getSearchResultsStatsLabel() {
        return SearchResultsStatsLabel;
    }

    /**
     * Sets the label used to display search statistics.
     *
     * @param SearchResultsStatsLabel label control
     */
    public void setSearchResultsStatsLabel(Label SearchResultsStatsLabel) {
        this.SearchResultsStatsLabel = SearchResultsStatsLabel;
    }



    /* ---------------------------------------------------------------------------------------------
     * Initialization
     * --------------------------------------------------------------------------------------------- */

    /**
     * Initializes the controller when the FXML is loaded.
     *
     * @param url  FXML resource location
     * @param res  resource bundle
     */
    @Override
    public void initialize(URL url, ResourceBundle res) {

        // Both texts start empty, so no summary shows until the first refreshResultsLabel. Both
        // controls must already be injected by the FXML, because nothing here catches a null.
        getSearchResultsStatsLabel().setText("");
        InformationalTitleButton.setText("");

    }



    /* ---------------------------------------------------------------------------------------------
     * Action Handlers
     * --------------------------------------------------------------------------------------------- */


    /**
     * Handles the filter-by-location button action.
     *
     * Currently does nothing.
     *
     * @param event action event
     */
    @FXML
    private void onActionFilterTheResultsByLocation(ActionEvent event ) {

    }



    /* ---------------------------------------------------------------------------------------------
     * Initialisation Methods
     * --------------------------------------------------------------------------------------------- */

    /**
     * Initializes the controller with parameters provided from the parent view.
     *
     * @param params configuration parameters
     */
    public void ControllerInitialiser(LinkedHashMap<String, Object> params){
        // Any exception from storing the map or loading the view model is swallowed. The section
        // keeps whatever state it had reached.
        try {
            // Must be stored before loadViewModel, which reads only this field and never takes the
            // map as an argument.
            this.params = params;

            loadViewModel();

        }catch (Exception exception){

        }
    }

    /**
     * Loads the SearchResultsViewModel from the parameter map.
     */
    protected final void loadViewModel() {
        try {
            // A null or empty map leaves both view model references unchanged and skips the label
            // refresh entirely.
            if (this.params == null) return;
            if (this.params.isEmpty()) return;

            // A missing "SearchResultsViewViewModel" key and a key mapped to null are treated the
            // same.
            Object searchResultsViewModel = !this.params.containsKey("SearchResultsViewViewModel")
                    ? null
                    : this.params.get("SearchResultsViewViewModel");

            // When no model is supplied, the refresh below still runs against any appViewModel set
            // earlier. If appViewModel is still null, the refresh catches the failure and prints
            // it.
            if(searchResultsViewModel != null){
                // A value of another type throws ClassCastException here. The catch below prints
                // it, and the label is not refreshed.
                SearchResultsViewModel model = (SearchResultsViewModel) searchResultsViewModel;

                this.searchResultsViewModel = model;
                // Taken from the section model so both references point at the same landing view
                // model.
                this.appViewModel = this.searchResultsViewModel.getLandingViewModel();
                addListeners();

            }

            /*
             * Loads the label content based on the
             * data retrieved from the search query.
             */
            refreshResultsLabel();

        }catch (Exception exception){
            exception.printStackTrace();

        }
    }



    /* ---------------------------------------------------------------------------------------------
     * Listener and UI Helper Methods
     * --------------------------------------------------------------------------------------------- */

    /**
     * Registers listeners on search result collections so the UI can update
     * when results change.
     */
    private void addListeners(){
        // A null appViewModel or search results model throws before any listener is added, and the
        // catch only prints it.
        try {

            // Fires on any change to the result list, whether items are added, removed or
            // replaced.
            this.appViewModel.getSearchResultsModel().getAdverts().addListener(new ListChangeListener<Source>() {
                @Override
                public void onChanged(Change<? extends Source> c) {
                    refreshResultsLabel();

                }
            });

            appViewModel.getSearchResultsModel().getAdverts().addListener(new ListChangeListener<Source>() {
                @Override
                public void onChanged(Change<? extends Source> c) {
                    refreshResultsLabel();

                }
            });

        }catch (Exception exception){
            exception.printStackTrace();
        }
    }


    /**
     * Refreshes the label describing how many results were found.
     *
     * The label is updated on the JavaFX Application Thread.
     */
    protected void refreshResultsLabel(){
        // The shown count is read now, but all.get() runs later on the FX thread. If the total
        // changes in between, the two numbers can come from different moments.
        try {

            /* Determine how many search results are currently displayed */
            Integer shown = this.appViewModel.getSearchResultsModel().getRemainingCount();

            /* Retrieve the *TOTAL* search result */
            IntegerProperty all = this.appViewModel.getSearchResultsModel().totalCountProperty();

            /* Update the label on the UI thread*/
            javafx.application.Platform.runLater(() -> {

                // For example, 15 shown of 42 total reads "We have found and showing 15 of 42 of
                // the results."
                InformationalTitleButton.setText("We have found and showing " +  shown + " of " + all.get() +   " of the results.");
                // With both search terms blank, getSearchSummary returns "" and the label shows
                // only the dash.
                this.getSearchResultsStatsLabel().setText("— " + getSearchSummary());

            });

        }catch (Exception exception){
            exception.printStackTrace();
        }
    }


    /**
     * Generates a short summary of the current search query.
     *
     * Example outputs:
     *   plumbers:johannesburg
     *   restaurants
     *   cape town
     *
     * @return formatted search summary
     */
    public String getSearchSummary(){
        // Any exception, such as a null appViewModel, falls through to the empty string below.
        try {

            // getValueSafe turns a null property value into "", so trim cannot throw on an unset
            // term.
            String what = this.appViewModel.getSearchResultsModel().keywordProperty().getValueSafe().trim();
            String where = this.appViewModel.getSearchResultsModel().locationProperty().getValueSafe().trim();

            // For example, "plumbers" and "johannesburg" give "plumbers:johannesburg". Whitespace
            // around each term is already trimmed.
            if(what.isEmpty() == false && where.isEmpty() == false){

                return ( what + ":" + where  );

            }

            if(what.isEmpty() == false && where.isEmpty() == true){

                return ( what   );

            }

            if(what.isEmpty() == true && where.isEmpty() == false){

                return ( where  );

            }


        }catch (Exception exception){

        }

        // Reached when both terms are blank after trimming, or when an exception occurred.
        return "";
    }
}
