/*
 * Stops sideways scrolling of a ScrollPane by hiding its horizontal bar and dropping scroll events
 * that carry horizontal movement.
 */
package app.ui;

import javafx.scene.control.ScrollPane;
import javafx.scene.input.ScrollEvent;

public class ScrollPaneHelper {

    public static void disableHorizontalScroll(ScrollPane sn) {
        try {

            sn.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);

            // An event filter runs before the pane's own scroll handling, so consuming here stops
            // the pan. A diagonal scroll is dropped whole, vertical part included.
            sn.addEventFilter(ScrollEvent.SCROLL, (ScrollEvent event) -> {
                if (event.getDeltaX() != 0) {
                    event.consume(); // stop horizontal scroll
                }
            });

        } catch (Exception ex) {
        }
    }

}
