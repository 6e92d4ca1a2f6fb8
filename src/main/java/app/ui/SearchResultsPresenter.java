/*
 * Keeps the tiles pane of a RecommendedSectionController in step with a RecommendedResultsModel.
 * The constructor takes the landing view model out of the params map, gets the app context from it
 * and builds the results model. listenForResults then mirrors every change to the model's list
 * onto the pane. Each tile is loaded from FXML with a SearchTileController bound to this
 * presenter, and every insertion into or removal from the pane is posted through
 * Platform.runLater. A second path draws tiles from resultsMap, which wraps resultsByKey, and then
 * appends a tile for each later addition.
 */
package app.ui;

import View.WindowFX;

import java.util.LinkedHashMap;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.MapChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;
import javafx.scene.layout.AnchorPane;

public class SearchResultsPresenter {

    private LinkedHashMap<String, Object> params;
    private RecommendedSectionController mainController;
    private LandingPageDashboard landingViewModel;
    private DashboardViewModel appContext;
    /**
     * Assigned on the constructing thread and read by tasks on the app context's executors. It
     * stays null when params hold no landing view model.
     */
    private volatile RecommendedResultsModel resultsModel;
    /**
     * Observable view over resultsByKey. Puts made through it reach resultsByKey and fire map
     * listeners; puts made directly on resultsByKey fire none.
     */
    private ObservableMap<String, ListingItem> resultsMap;

    /**
     * Backing map for resultsMap. Replacing it with setResultsByKey does not change the map that
     * resultsMap wraps.
     */
    LinkedHashMap<String, ListingItem> resultsByKey = new LinkedHashMap<String, ListingItem>();
    ObservableList<ListingItem> resultList = FXCollections.observableArrayList();

    /**
     * @return the landingViewModel
     */
    public LandingPageDashboard getLandingViewModel() {
        return landingViewModel;
    }

    /**
     * @param landingViewModel the landingViewModel to set
     */
    public void setLandingViewModel(LandingPageDashboard landingViewModel) {
        this.landingViewModel = landingViewModel;
    }

    /**
     * @return the resultList
     */
    public ObservableList<ListingItem> getResultList() {
        return resultList;
    }

    /**
     * @param resultList the resultList to set
     */
    public void setResultList(ObservableList<ListingItem> resultList) {
        this.resultList = resultList;
    }

    /**
     * @return the resultsByKey
     */
    public LinkedHashMap<String, ListingItem> getResultsByKey() {
        return resultsByKey;
    }

    /**
     * @param resultsByKey the resultsByKey to set
     */
    public void setResultsByKey(LinkedHashMap<String, ListingItem> resultsByKey) {
        this.resultsByKey = resultsByKey;
    }

    /**
     * @return the appContext
     */
    public DashboardViewModel getAppContext() {
        return appContext;
    }

    /**
     * @param appContext the appContext to set
     */
    public void setAppContext(DashboardViewModel appContext) {
        this.appContext = appContext;
    }

    /**
     * @return the params
     */
    public LinkedHashMap<String, Object> getParams() {
        return params;
    }

    /**
     * @param params the params to set
     */
    public void setParams(LinkedHashMap<String, Object> params) {
        this.params = params;
    }

    /**
     * @return the mainController
     */
    public RecommendedSectionController getMainController() {
        return mainController;
    }

    /**
     * @param mainController the mainController to set
     */
    public void setMainController(RecommendedSectionController mainController) {
        this.mainController = mainController;
    }

    public SearchResultsPresenter(RecommendedSectionController mainController, LinkedHashMap<String, Object> params) {
        this.params = params;
        this.mainController = mainController;
        // Wrapped before initLandingViewModel runs, so resultsMap exists even when that method
        // returns early.
        this.resultsMap = FXCollections.observableMap(resultsByKey);
        initLandingViewModel();
    }

    protected final void initLandingViewModel() {

        try {

            Object result = null;
            if (params.containsKey("LandingPageDashboardViewModel")) {
                result = params.get("LandingPageDashboardViewModel");
            }

            // A missing key and a key mapped to null both end here, leaving landingViewModel,
            // appContext and resultsModel null.
            if (result == null) {
                return;
            }

            // Order matters here. appContext comes from the landing view model,
            // RecommendedResultsModel needs it, and the model must exist before listenForResults
            // attaches to it.
            landingViewModel = (LandingPageDashboard) result;
            appContext = landingViewModel.getParentViewModel();
            resultsModel = new RecommendedResultsModel(appContext);
            listenForResults();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    //-------------------------------------------------------------------------------------------------------------------//
    public void listenForResults() {
        try {

            ListChangeListener<ListingItem> resultListener = new ListChangeListener<ListingItem>() {
                @Override
                public void onChanged(ListChangeListener.Change<? extends ListingItem> change) {
                    // Every change block is read. Removed items take their tiles out, and added
                    // items get their tiles at their own positions, so the tiles follow the list.
                    while (change.next()) {
                        // Example: replacing two items at index 3 with one new item gives from 3
                        // and removed 2. Children 3 and 4 are removed, and the new tile is
                        // inserted at index 3.
                        int from = change.getFrom();
                        int removed = change.getRemovedSize();
                        if (removed > 0) {
                            // The lambdas capture this block's values. runLater runs tasks in the
                            // order they are posted, so removals are applied before the insertions
                            // queued after them.
                            Platform.runLater(() -> {
                                mainController.getRecommendedTiles().getChildren().remove(from, from + removed);
                            });
                        }
                        int at = from;
                        for (ListingItem item : change.getAddedSubList()) {
                            // createTile runs on whichever thread changed the list. A null tile is
                            // skipped without advancing at, so the next tile takes that index.
                            AnchorPane tile = createTile(item);
                            if (tile == null) {
                                continue;
                            }

                            int index = at++;
                            Platform.runLater(() -> {
                                mainController.getRecommendedTiles().getChildren().add(index, tile);
                            });
                        }
                    }
                }
            };

            // From here on, every change to the model's search results list is mirrored on the
            // pane.
            this.resultsModel.getSearchResults().addListener(resultListener);

        } catch (Exception ex) {
        }
    }

    public void loadMoreResults() {
        try {
            // If refreshPage changes the search results list, the changes reach the pane through
            // the listener set in listenForResults.
            this.resultsModel.refreshPage(15);
        } catch (Exception ex) {
        }
    }

    //-------------------------------------------------------------------------------------------------------------------//
    public AnchorPane createTile(ListingItem result) {
        try {
            AnchorPane cachedTile = null;
            WindowFX windowFx = new WindowFX();
            String fxmlPath = "Layout/SearchAutoSuggest/Tile/LittleBellerTile.fxml";
            Object controller = null;
            LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
            // Each call loads a fresh node and controller, so no tile is ever shared between
            // items.
            cachedTile = (AnchorPane) windowFx.loadNode(params, fxmlPath);
            ((SearchTileController) windowFx.getController()).init(this, result);
            return cachedTile;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Returned when loading or initialising fails; every caller skips a null tile.
        return null;
    }

    public void addResult(ListingItem result) {
        try {
            // The item is promoted before the landing view model receives the model, so
            // showSearchResultsFor sees the promoted state.
            resultsModel.promoteItem(result);
            this.getLandingViewModel().showSearchResultsFor(result, this.resultsModel);
        } catch (Exception ex) {
        }
    }

    public void listenForMapChanges() {
        try {

            MapChangeListener<String, ListingItem> resultsMapListener = change -> {
                // A replaced key reports wasAdded as well, so it gets an extra tile appended. Each
                // call to this method attaches another listener, so two calls mean two tiles per
                // addition.
                if (!change.wasAdded()) {
                    return;
                }
                AnchorPane tile = createTile(change.getValueAdded());
                if (tile == null) {
                    return;
                }
                Platform.runLater(() -> {
                    this.mainController.getRecommendedTiles().getChildren().add(tile);
                });
            };

            this.resultsMap.addListener(resultsMapListener);
        } catch (Exception ex) {
        }
    }

    protected synchronized final void refreshAsync() {

        try {
            // renderTiles draws the entries present now, and only then is the listener attached
            // for later additions.
            this.appContext.getMainExecutor().submit(() -> {

                renderTiles();
                listenForMapChanges();
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    protected synchronized final void rebuildTilesAsync() {
        try {

            this.appContext.getMainExecutor().submit(() -> {
                ObservableList<ListingItem> tileList = resultsModel.getSearchResults();
                // Ranks start at 1 and follow list order; for example, the third item gets rank 3.
                // The rank is set before createTile so the tile can read it. Tiles are appended to
                // whatever the pane already holds.
                int rank = 0;

                for (ListingItem result : tileList) {
                    rank++;
                    result.setRank(rank);
                    AnchorPane tile = createTile(result);
                    if (tile == null) {
                        continue;
                    }

                    Platform.runLater(() -> {
                        mainController.getRecommendedTiles().getChildren().add(tile);
                    });
                }
                listenForMapChanges();
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public synchronized void renderTiles() {
        try {

            if (resultsMap == null) {
                return;
            }

            if (resultsMap.isEmpty()) {
                return;
            }

            // Keys come in resultsByKey insertion order because it is a LinkedHashMap. The return
            // inside the lambda skips only the current key.
            resultsMap.keySet().forEach(key -> {

                AnchorPane tile = createTile(resultsMap.get(key));

                if (tile == null) {

                    return;
                }

                Platform.runLater(() -> {

                    mainController.getRecommendedTiles().getChildren().add(tile);
                });

            });
        } catch (Exception ex) {

        }
    }

}
