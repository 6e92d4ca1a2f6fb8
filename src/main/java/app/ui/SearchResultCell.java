/*
 * Renders a ListingItem inside a JavaFX table cell as a card loaded from FXML. The framework calls
 * updateItem, which delegates to updateCell. updateCell either re-initialises the card controller
 * with the owner and item and shows the loaded root, or clears the graphic for empty rows.
 * applyItem and loadCellView form a second path: they load a separate card through WindowFX on the
 * first non-empty item and then refresh it through showItem.
 */
package app.ui;

import View.FXMLLoaderUtil;
import View.WindowFX;

import java.util.LinkedHashMap;

import javafx.scene.control.TableCell;
import javafx.scene.layout.AnchorPane;

public class SearchResultCell extends TableCell<ListingItem, ListingItem> {

    private SearchResultsViewModel owner;
    private ResultCardController controller;
    private WindowFX windowFx;
    private ListingItem cachedItem;
    private AnchorPane graphicPane = null;

    private FXMLLoaderUtil loader;

    public SearchResultCell(SearchResultsViewModel owner) {
        this.owner = owner;

        // The FXML is loaded once per cell. updateCell reuses that same root and its controller for
        // every non-empty item.
        loader = new FXMLLoaderUtil();
        loader.loadFxml("Layout/Dashboard/CellViews/LittleBellerCellView.fxml");

    }

    protected void updateCell(ListingItem item, boolean empty) {

        if (empty || item == null) {
            setGraphic(null);
        } else {
            ((ResultCardController) loader.getLoader().getController()).init(owner, item);
            setGraphic(loader.getRoot());
        }

    }

    /*
     *   Links a result to a graphic card.
     */
    protected void applyItem(ListingItem item, boolean empty) {

        // An empty row drops the cached item, card, controller and owner, so the next non-empty
        // item loads a fresh card, and that card is initialised with a null owner.
        if (empty || item == null) {

            cachedItem = null;
            this.graphicPane = null;
            controller = null;
            owner = null;
            setGraphic(null);
            return;
        }

        // Only the first item after a reset loads the card; later items reuse it and reach it
        // through showItem below.
        if (cachedItem == null) {
            cachedItem = item;
            loadCellView(item);
        }

        controller.showItem(item);

        setGraphic(graphicPane);

    }

    public final void loadCellView(ListingItem item) {
        try {
            windowFx = new WindowFX();
            String fxmlPath;
            fxmlPath = "Layout/Dashboard/CellViews/LittleBellerCellView.fxml";

            LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
            graphicPane = (AnchorPane) windowFx.loadNode(params, fxmlPath);
            controller = (ResultCardController) windowFx.getController();
            this.controller.init(owner, item);
        } catch (Exception ex) {

        }
    }

    @Override
    protected void updateItem(ListingItem item, boolean empty) {
        // super.updateItem must run first so the cell's item and empty state are set before the
        // graphic changes.
        super.updateItem(item, empty);
        this.updateCell(item, empty);

    }
}
