package app.ui;

import javafx.scene.text.Font;

public class FontLoader {

    /**
     * Font.loadFont returns null when the font cannot be loaded, so callers get null on both the
     * failure path and the catch path.
     */
    public static javafx.scene.text.Font loadAkrobatExtraBold(int size) {
        try {
            Font fontPublicExtraBold = javafx.scene.text.Font.loadFont("C:\\Users\\devuser\\Documents\\NetBeansProjects\\Aaaha\\src\\View\\Fonts\\Akrobat-ExtraBold.ttf", size);
            return fontPublicExtraBold;
        } catch (Exception e) {
            System.out.println("FAILED TO LOAD FONT ModelHelper.FontHelper.getAkrobatExtraBold()");
            return null;
        }
    }

}
