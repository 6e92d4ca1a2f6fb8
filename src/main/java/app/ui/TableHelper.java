/*
 * Static helpers for JavaFX TableView instances. clearTable removes all rows from a table's items
 * list, ignores a null table and swallows any exception.
 */
package app.ui;

import javafx.scene.control.TableView;

public class TableHelper {

    public static void validateTable(TableView tableView) {

        try {
            if (tableView != null) {
                return;
            }

        } catch (Exception ex) {

        }
    }

    public static void clearTable(TableView tableView) {
        try {
            if (tableView == null) {
                return;
            }

            tableView.getItems().clear();
        } catch (Exception ex) {

        }
    }

}
