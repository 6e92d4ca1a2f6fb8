package app.ui;

import com.jfoenix.controls.JFXDrawer;

import javafx.scene.control.Button;

public class DrawerButtonStyler {

    /**Sets a fixed height of 404px for a given drawer.*/
    public static void resizeDrawer(JFXDrawer d) {
        // A null drawer is ignored rather than throwing.
        if (d != null) {
            d.setPrefHeight(404.0);
        }
    }

    /*
     * Given the button reference and all the buttons in the drawer,
     * this method makes sure that the instance referrenced by btn
     * performs the styling operation of the addActiveStyle method.
     * While the rest performs the removeActiveStyle on themselves. That way,
     * the active style is removed from the other buttons that carry
     * the "nav" style class.
     */
    public static void highlightButtonExclusively(Button btn, Button[] allButtons) {
        // Buttons are matched by identity. A btn that is absent from the array gets no active
        // style, and allButtons must be non-null.
        for (Button b : allButtons) {
            if (b == btn) {
                addActiveStyle(btn);
            } else {
                removeActiveStyle(b);
            }
        }
    }

    public static void addActiveStyle(Button s) {
        // The check keeps the class from being added twice on repeated clicks.
        if (!s.getStyleClass().contains( "primaryMenuDraweActiveButton")) {
            s.getStyleClass().add("primaryMenuDraweActiveButton");
        }
    }

    public static void removeActiveStyle(Button b) {
        // Only buttons carrying the "nav" class lose the active style. Others keep it.
        if (b.getStyleClass().contains("nav")) {
            b.getStyleClass().remove("primaryMenuDraweActiveButton");
        }
    }

}
