package app.ui;

import javafx.scene.control.ScrollBar;
import javafx.scene.control.TableView;

public class TableScrollBars {
    /**
     * lookup returns null before the table's skin exists; the resulting exception is caught and
     * reported as false.
     */
    public static boolean isVerticalScrollBarVisible(final TableView<?> t) {
        try {
            final ScrollBar scroll = (ScrollBar) t.lookup(".scroll-bar:vertical");
            return scroll.isVisible();
        } catch (Exception e) {
            return false;
        }
    }
}
