/*
 * Drives a JavaFX results list: the FXML loader injects the panes, table and button and calls
 * initialize, then ControllerInitialiser creates the SearchResultsViewModel, wires the table and
 * loads either typed-search results or recommendations. Each row, once placed in the scene, finds
 * the table's vertical scroll bar and gives it one paging listener; the listener asks the
 * presenter for more rows near the bottom, with the loadingMore flag keeping one request queued at
 * a time. Each cell builds its card from an FXML file chosen by the item's kind, and a click on
 * the table passes the selected item to the presenter. The presenter must exist before either
 * setup method runs, because both hand the table to it and build cards through it.
 */
package app.ui;

import View.WindowFX;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.AnchorPane;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;
import javafx.scene.transform.Transform;

public class DashboardController implements Initializable {

    //Simple Refs
    private DashboardController controller = this;
    /**
     * Created by ControllerInitialiser and null before that, so every card factory, the paging
     * listeners and both show methods depend on that call having run first.
     */
    private SearchResultsViewModel presenter;

    //Simple Refs
    @FXML
    private AnchorPane MainSectionAnchorPane;

    @FXML
    private AnchorPane SelectedSourceDetailsWrapper;

    //Cell Refs
    @FXML  private AnchorPane ResultsWrapper;
    private TextFlow titleFlow;
    @FXML    private TableView<ListingItem> SearchResultTableView;
    /**
     * The single column's cell value is the whole ListingItem, obtained through the "everything"
     * property, so each cell receives the item itself rather than one field of it.
     */
    @FXML    private TableColumn<ListingItem, ListingItem> SearchResultTableViewColumn;
    @FXML    private AnchorPane SectionWrapper;
    @FXML    private Button FeedbackButton;

    public TextFlow getTitleFlow() {
        return titleFlow;
    }

    public void setTitleFlow(TextFlow titleFlow) {
        this.titleFlow = titleFlow;
    }

    public DashboardController getController() {
        return controller;
    }

    public void setController(DashboardController controller) {
        this.controller = controller;
    }

    public SearchResultsViewModel getPresenter() {
        return presenter;
    }

    public AnchorPane getResultsWrapper() {
        return ResultsWrapper;
    }

    public void setResultsWrapper(AnchorPane searchListMainContentWrapper) {
        this.ResultsWrapper = searchListMainContentWrapper;
    }

    /**
     * Only the setter assigns this field; the paging listeners find the bar themselves through a
     * CSS lookup.
     */
    public synchronized ScrollBar getScrollBar() {
        return scrollBar;
    }

    public synchronized void setScrollBar(ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
    }

    public void setPresenter(SearchResultsViewModel presenter) {
        this.presenter = presenter;
    }

    public synchronized TableView<ListingItem> getSearchResultTableView() {
        return SearchResultTableView;
    }

    public synchronized void setSearchResultTableView(TableView<ListingItem> SearchResultTableView) {
        this.SearchResultTableView = SearchResultTableView;
    }

    public TableColumn<ListingItem, ListingItem> getSearchResultTableViewColumn() {
        return SearchResultTableViewColumn;
    }

    public void setSearchResultTableViewColumn(TableColumn<ListingItem, ListingItem> SearchResultTableViewColumn) {
        this.SearchResultTableViewColumn = SearchResultTableViewColumn;
    }

    public void initialize(URL url, ResourceBundle rb) {
        try {

            getSearchResultTableView().setPlaceholder(new Text(""));
            FeedbackButton.setVisible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The order matters: the presenter is built first because setupSearchTable hands the table to
     * it and the cell factory creates cards through it; items are applied to the table before the
     * first load is requested. The args map is passed to the view model as given.
     */
    public void ControllerInitialiser(LinkedHashMap<String, Object> args) {
        try {
            // Passes the controller field, which is this object unless setController replaced it.
            this.presenter = new SearchResultsViewModel(controller,args);
            setupSearchTable();
            presenter.applyItemsToTable();

            // For a typed search, items are loaded from the list. Opened from the top brands,
            // recommendations are loaded and row 0 is selected.
            if(!presenter.getLandingViewModel().getSearchViewModel().isNavigating()) {
                presenter.loadItemsFromList();
            } else {
                presenter.loadRecommended();
                showFirstResult();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void noOp() {
    }

    /**
     * Any exception in here is swallowed without a trace, so a failure partway through leaves the
     * later steps, such as the cell factory or click handler, unapplied.
     */
    public void setupSearchTable() {
        try {
            TableViewUtils.hideHeaderOnResize(getSearchResultTableView());

            // The scroll bar belongs to the table's skin, so a lookup returns null until the skin
            // has built it; checking when a row's scene transform changes defers the lookup until
            // rows are actually laid out.
            getSearchResultTableView().setRowFactory((param) -> {
                TableRow row = new TableRow();
                ReadOnlyObjectProperty<Transform> objProperty = row.localToSceneTransformProperty();
                objProperty.addListener((observable, oldValue, newValue) -> {
                    ScrollBar sc = (ScrollBar) getSearchResultTableView().lookup(".scroll-bar:vertical");
                    // The scroll bar gets its listener once: the key marks a bar already wired.
                    if (sc != null && sc.getProperties().putIfAbsent("loadMoreListener", Boolean.TRUE) == null) {
                        // Near the bottom of the list: load more, one request at a time
                        sc.valueProperty().addListener((observable2, oldValue2, newValue2) -> {
                            // Compares against the bar's own units: for a bar whose max is 1, any
                            // value from 0.7 up counts as reaching the bottom.
                            if (newValue2.doubleValue() >= sc.getMax() - 0.3) {
                                // The flag is set before the task is queued and cleared only after
                                // loadSearchFromTable returns, so scroll events arriving in
                                // between queue no second load.
                                if (!loadingMore) {
                                    loadingMore = true;
                                    Platform.runLater(()   -> {
                                        getPresenter().loadSearchFromTable();
                                        loadingMore = false;
                                    });
                                }
                            }
                        });
                    }
                });
                return row;
            });

            // The presenter receives the table before the cell factory is installed, so it already
            // holds the table when applyItemsToTable runs.
            getPresenter().setResultsTable(getSearchResultTableView());

            getSearchResultTableViewColumn().setCellValueFactory(new PropertyValueFactory<ListingItem, ListingItem>("everything"));
            // With one column, the constrained policy stretches it to the table's full width and
            // avoids a horizontal scroll bar.
            getSearchResultTableView().setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
            getSearchResultTableViewColumn().setCellFactory(cell -> new TableCell<ListingItem, ListingItem>() {

                @Override
                public void updateItem(ListingItem item, boolean empty) {

                    super.updateItem(item, empty);
                    // Cells are reused and also cover rows past the end of the data, so clearing
                    // the graphic here stops a stale card from staying visible.
                    if (empty || (item == null)) {
                        setGraphic(null);
                    } else {
                        final int index = getIndex();

                        AnchorPane cellLayout = null;
                        // A null kind is handled like the default case. For example, Demo gives
                        // the no-results card, Advert gives the advert card, and every other kind
                        // gives a listing card.
                        if (null == item.getKind()) {
                            cellLayout = createCellForItem(item, index);
                        } else {
                            switch (item.getKind()) {
                                case Demo:
                                    cellLayout = createNoResultsCell(item);
                                    break;
                                case Advert:
                                    cellLayout = createAdvertCell(item);
                                    break;
                                default:
                                    cellLayout = createCellForItem(item, index);
                                    break;
                            }
                        }

                        // A factory that failed returns null, which leaves this cell blank instead
                        // of raising an error.
                        setGraphic(cellLayout);
                    }
                }
            });

            // Fires for any click on the table, including empty space; showSelectedResult returns
            // early when nothing is selected.
            getSearchResultTableView().setOnMouseClicked((event) -> {
                showSelectedResult();
            });

        } catch (Exception e) {
        }
    }

    /**
     * Same setup as setupSearchTable except the scroll-end action. Once the search has no more
     * pages, recommendations are refreshed; otherwise the next page is loaded.
     */
    public void setupResultTable() {
        try {
            //HIDE COLUMN HEADER
            TableViewUtils.hideHeaderOnResize(getSearchResultTableView());

            getSearchResultTableView().setRowFactory((param) -> {
                TableRow row = new TableRow();
                ReadOnlyObjectProperty<Transform> objProperty = row.localToSceneTransformProperty();
                objProperty.addListener((observable, oldValue, newValue) -> {
                    // Both setup methods use the same key, so whichever one wires the scroll bar
                    // first keeps its listener, and a later call adds none.
                    ScrollBar sc = (ScrollBar) getSearchResultTableView().lookup(".scroll-bar:vertical");
                    // The scroll bar gets its listener once: the key marks a bar already wired.
                    if (sc != null && sc.getProperties().putIfAbsent("loadMoreListener", Boolean.TRUE) == null) {
                        // Near the bottom of the list: load more, one request at a time
                        sc.valueProperty().addListener((observable2, oldValue2, newValue2) -> {
                           if (newValue2.doubleValue() >= sc.getMax() - 0.3) {
                               if(!loadingMore) {
                                   loadingMore = true;
                                    Platform.runLater(() -> {
                                        // Once the search reports no more pages, reaching the
                                        // bottom refreshes recommendations; otherwise it loads the
                                        // next page. Both branches clear the flag after the work
                                        // is done.
                                        if (presenter.getLandingViewModel().getSearchViewModel().isExhausted()) {
                                            presenter.refreshRecommendations();
                                            loadingMore = false;
                                        } else {
                                            getPresenter().loadSearchFromTable();
                                            loadingMore = false;
                                        }
                                    });
                                }
                            }
                        });
                    }
                });
                return row;
            });

            getPresenter().setResultsTable(getSearchResultTableView());

            getSearchResultTableViewColumn().setCellValueFactory(new PropertyValueFactory<ListingItem, ListingItem>("everything"));
            getSearchResultTableView().setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
            getSearchResultTableViewColumn().setCellFactory(cell -> new TableCell<ListingItem, ListingItem>() {

                // Kept per cell but overwritten on every update, so it only holds the graphic
                // built most recently.
                private AnchorPane pane;

                @Override
                public void updateItem(ListingItem item, boolean empty) {

                    super.updateItem(item, empty);
                    if (empty || (item == null)) {
                        setGraphic(null);
                    } else {
                        final int index = getIndex();
                        if (null == item.getKind()) {
                            pane = createCellForItem(item, index);
                        } else {
                            switch (item.getKind()) {
                                case Advert:
                                    pane = createAdvertCell(item);
                                    break;
                                case Demo:
                                    pane = createNoResultsCell(item);
                                    break;
                                default:
                                    pane = createCellForItem(item, index);
                                    break;
                            }
                        }

                        setGraphic(pane);
                    }
                }
            });
            getSearchResultTableView().setOnMouseClicked((event) -> {
                showSelectedResult();
            });

        } catch (Exception e) {
        }
    }

    /**
     * Refresh makes the table call updateItem on its visible cells again, which rebuilds every
     * visible card from its FXML.
     */
    public void refreshResults() {
        try {
            getController().getSearchResultTableView().refresh();
        } catch (Exception e) {
        }
    }

    /**
     * The details pane is hidden and emptied before row 0 is selected. On a table with no rows,
     * select(0) selects nothing, so the presenter receives null.
     */
    public void showFirstResult() {
        try {
            SelectedSourceDetailsWrapper.setVisible(false);
            SelectedSourceDetailsWrapper.getChildren().clear();
            getController().getSearchResultTableView().getSelectionModel().select(0);
            ListingItem selectedItem = getSelectedItem();
            presenter.setSelectedItemAndRefresh(selectedItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

     /**
      * The details pane is cleared even when nothing is selected or an advert is clicked, and in
      * those cases it stays empty because the presenter is not called.
      */
     public void showSelectedResult() {
        try {
            SelectedSourceDetailsWrapper.setVisible(false);
            SelectedSourceDetailsWrapper.getChildren().clear();
            ListingItem selectedItem = getSelectedItem();
            if(selectedItem==null) {
                return;
            }
            if(selectedItem.getKind() == ListingItem.ListingKind.Advert) {
                return;
            }
            presenter.setSelectedItemAndRefresh(selectedItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null both when no row is selected and when the lookup throws.
     */
    public ListingItem getSelectedItem() {
        try {
            return getSearchResultTableView().getSelectionModel().getSelectedItem();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public AnchorPane getSelectedSourceDetailsWrapper() {
        return SelectedSourceDetailsWrapper;
    }

    public void setSelectedSourceDetailsWrapper(AnchorPane selectedSourceDetailsWrapper) {
        SelectedSourceDetailsWrapper = selectedSourceDetailsWrapper;
    }

    /**
     * Each call creates its own WindowFX so that getController returns the controller of the node
     * just loaded; getController must come after loadNode. Returns null if loading or init fails.
     */
    public AnchorPane createFeaturedCell(ListingItem item) {
        try {
            WindowFX w = new WindowFX();
            String requiredPath = "Layout/Dashboard/CellViews/FeaturedLittleBellerCellView.fxml";
            AnchorPane pane = (AnchorPane) w.loadNode(new LinkedHashMap<>(), requiredPath);
            FeaturedItemController featuredItemController = (FeaturedItemController) w.getController();
            featuredItemController.init(getPresenter(), item);
            return pane;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public AnchorPane createLittleCell(ListingItem item, int index) {
        try {
            WindowFX w = new WindowFX();
            String requiredPath = "Layout/Dashboard/CellViews/LittleBellerCellView.fxml";
            AnchorPane pane = (AnchorPane) w.loadNode(new LinkedHashMap<>(), requiredPath);
            ResultCardController cardController = (ResultCardController) w.getController();
            cardController.init(getPresenter(), item);
            return pane;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Loads the same card as createLittleCell, but also returns the card's controller alongside
     * the pane so the caller can reach it after creation.
     */
    public ResultCardHolder createLittleCellWithController(ListingItem item) {
        try {
            WindowFX w = new WindowFX();
            String requiredPath = "Layout/Dashboard/CellViews/LittleBellerCellView.fxml";
            AnchorPane pane = (AnchorPane) w.loadNode(new LinkedHashMap<>(), requiredPath);
            ResultCardController cardController = (ResultCardController) w.getController();
            cardController.init(getPresenter(), item);
            return new ResultCardHolder(pane, cardController);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The payload is cast to Source, and a payload of any other type ends up in the catch and
     * returns null. The current session is attached to the source before hasSyncedBanner is
     * checked; a source with a synced banner gets the featured card and any other source gets the
     * plain card.
     */
    public AnchorPane createCellForItem(ListingItem item, int index) {
        try {
            AnchorPane cellLayout = null;
            if (item == null) {
                return null;
            }
            Source source = (Source) item.getPayload();
            source.setDatabase(getPresenter().getLandingViewModel().getParentViewModel().getMain().getSession());
            if (source.hasSyncedBanner()) {
                cellLayout = createFeaturedCell(item);
            }else {
                cellLayout = createLittleCell(item, index);
            }
            return cellLayout;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public AnchorPane createAdvertCell(ListingItem item) {
        try {
            WindowFX w = new WindowFX();
            AnchorPane pane = (AnchorPane) w.loadNode(new LinkedHashMap<>(), "Layout/Dashboard/CellViews/AdvertCellView.fxml");
            AdvertCellController gridItemController = (AdvertCellController) w.getController();
            gridItemController.init(getPresenter(), item);
            return pane;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike the other cards, this controller is initialised with the session rather than with the
     * item.
     */
    public AnchorPane createNoResultsCell(ListingItem item) {
        try {
            WindowFX w = new WindowFX();
            AnchorPane pane = (AnchorPane) w.loadNode(new LinkedHashMap<>(), "Layout/Dashboard/CellViews/NoResultsFoundCellView.fxml");
            FeedbackController feedbackController = (FeedbackController) w.getController();
            feedbackController.init(getPresenter().getLandingViewModel().getParentViewModel().getMain().getSession());
            return pane;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public AnchorPane getSectionWrapper() {
        return SectionWrapper;
    }

    public void setSectionWrapper(AnchorPane SectionWrapper) {
        this.SectionWrapper = SectionWrapper;
    }

    public AnchorPane getMainSectionAnchorPane() {
        return MainSectionAnchorPane;
    }

    public void setMainSectionAnchorPane(AnchorPane MainSectionAnchorPane) {
        this.MainSectionAnchorPane = MainSectionAnchorPane;
    }

    public Button getFeedbackButton() {
        return FeedbackButton;
    }

    public void setFeedbackButton(Button FeedbackButton) {
        this.FeedbackButton = FeedbackButton;
    }



    private ScrollBar scrollBar;

    /**
     * Shared by the paging listeners of both setup methods. It is read and written from scroll
     * listeners and from the Platform.runLater tasks they queue, and those tasks run on the JavaFX
     * application thread.
     */
    private boolean loadingMore = false;

    final boolean[] busyFlag = {false};

    private long lastUpdated = 0;


}
