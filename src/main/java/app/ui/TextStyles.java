package app.ui;

import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

public class TextStyles {

    /**
     * Each method changes the given Text in place and returns it, so calls can be chained.
     */
    public static Text styleDubaiBoldText(Text t1, javafx.scene.paint.Color c, int size) {
        if (c != null) {
            t1.setFill(Color.GREY);
        } else {
            t1.setFill(Color.GREY);
        }
        // JavaFX substitutes a default font when this family is not installed.
        t1.setFont(Font.font("Dubai Bold", FontWeight.NORMAL, size));
        t1.setLineSpacing(0);

        return t1;
    }

    public static Text styleSegoeText(Text t1, int size) {
        t1.setFill(Color.GREY);
        t1.setFont(Font.font("Segoe UI", FontWeight.NORMAL, size));
        t1.setLineSpacing(0);
        return t1;
    }

    public static Text styleDefaultText(Text t1) {
        t1.setFill(Color.GREY);
        t1.setFont(Font.font("Segoe UI", FontWeight.THIN, 16));
        t1.setLineSpacing(0);
        return t1;
    }

}
