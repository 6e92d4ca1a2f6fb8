package app.ui;

import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

public class TextStyles {

    /**
     * Each method changes the given Text in place and returns it, so calls can be chained.
     */
    public static Text styleDubaiBoldText(Text text, javafx.scene.paint.Color c, int size) {
        if (c != null) {
            text.setFill(Color.GREY);
        } else {
            text.setFill(Color.GREY);
        }
        // JavaFX substitutes a default font when this family is not installed.
        text.setFont(Font.font("Dubai Bold", FontWeight.NORMAL, size));
        text.setLineSpacing(0);

        return text;
    }

    public static Text styleSegoeText(Text text, int size) {
        text.setFill(Color.GREY);
        text.setFont(Font.font("Segoe UI", FontWeight.NORMAL, size));
        text.setLineSpacing(0);
        return text;
    }

    public static Text styleDefaultText(Text text) {
        text.setFill(Color.GREY);
        text.setFont(Font.font("Segoe UI", FontWeight.THIN, 16));
        text.setLineSpacing(0);
        return text;
    }

}
