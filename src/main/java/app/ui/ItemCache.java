package app.ui;

import javafx.scene.control.TableView;

/**
 * Holds the table whose items it serves.
 */
public class ItemCache<T> {
    private final TableView<T> table;

    public ItemCache(TableView<T> table) {
        this.table = table;
    }
}
