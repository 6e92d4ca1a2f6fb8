package app.ui;

import javafx.scene.control.TableView;
import javafx.scene.layout.Pane;

public class TableViewUtils {

    /**
     * Hides the TableView header row automatically when the table is resized.
     * @param table the TableView to apply the behavior on
     */
    public static void hideHeaderOnResize(TableView<?> table) {
        if (table == null) return;

        table.widthProperty().addListener((obs, oldWidth, newWidth) -> {
            Pane header = (Pane) table.lookup("TableHeaderRow");
            if (header != null && header.isVisible()) {
                header.setMaxHeight(0);
                header.setMinHeight(0);
                header.setPrefHeight(0);
                header.setVisible(false);
            }
        });
    }

    /**
     * Refreshes a TableView.
     * @param table the TableView to refresh
     */
    public static void refreshTable(TableView<?> table) {
        // A null table is ignored here and in the other helpers.
        if (table == null) return;
        table.refresh();
    }

    /**
     * Clears all items from a TableView.
     * @param table the TableView to clear
     */
    public static void clearTable(TableView<?> table) {
        if (table == null) return;
        // This clears the backing list itself, so any other view sharing that list is emptied too.
        table.getItems().clear();
    }
}
