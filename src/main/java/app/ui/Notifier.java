/*
 * Shows a message in a caller-supplied AnchorPane on the JavaFX thread, coloured by severity, then
 * removes it again. Both show methods pick a colour through colorFor, style the pane, fill it
 * through renderMessage and bring it to the front. showAutoHide hides the pane after a fixed
 * pause, while showFading animates opacity in, waits on a background thread and fades out. Only
 * showFading reads the shared static timing fields.
 */
package app.ui;

import View.WindowFX;

import java.util.LinkedHashMap;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.PauseTransition;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Stage;
import javafx.util.Duration;

public class Notifier {

    /**
     * Milliseconds showFading holds the message between the end of the fade-in and the start of
     * the fade-out.
     */
    protected static int displayMs = 3500;
    protected static int fadeInMs = 500;
    protected static int fadeOutMs = 500;

    public enum Severity {
        WARNING, SUCCESS, ERROR
    }

    public static void showAutoHide(Stage stage,
                                    String message,
                                    Severity severity,
                                    AnchorPane pane) {
        try {
            // ERROR maps to the WARNING colour, and every other severity, including null, maps to
            // the SUCCESS colour.
            String color = colorFor(severity == Severity.ERROR? AlertSeverity.WARNING : AlertSeverity.SUCCESS);
            // The pane is touched only inside runLater, so callers may invoke this from any
            // thread.
            Platform.runLater(() -> {
                pane.setStyle("-fx-background-radius: 0; -fx-background-color:" + color + ";"
                        + " -fx-padding: 0px;");
                renderMessage(pane, message);
                pane.toFront();
                pane.setVisible(true);
                // The five-second pause is fixed here and does not use displayMs; when it ends,
                // the pane is sent back and hidden.
                PauseTransition delay = new PauseTransition(Duration.seconds(5));
                delay.setOnFinished(e -> {
                    pane.toBack();
                    pane.setVisible(false);
                });
                delay.play();
            });
        } catch (Exception e) {e.printStackTrace();}
    }

    public static void showFading(Stage stage,
                                  String message,
                                  Severity severity,
                                  AnchorPane pane) {
        try {
            // Choose color
            String color = colorFor(severity == Severity.ERROR? AlertSeverity.WARNING : AlertSeverity.SUCCESS);

            Platform.runLater(() -> {
                pane.setStyle("-fx-background-radius: 0; -fx-background-color:" + color + ";"
                        + " -fx-padding: 10px;");
				renderMessage(pane, message);
                // Fade in
                Timeline fadeIn = new Timeline();
                // Animates opacity from its current value to 1; visibility is never changed here,
                // so the pane must already be visible to appear.
                KeyFrame fIn = new KeyFrame(Duration.millis(fadeInMs), new KeyValue(pane.opacityProperty(), 1));
                fadeIn.getKeyFrames().add(fIn);

                // Wait in new thread, then fade out
                fadeIn.setOnFinished(e -> {
                    // Sleeping on a separate thread keeps the FX thread free; an interrupt only
                    // prints a trace and the fade-out still runs.
                    new Thread(() -> {
                        try {
                            Thread.sleep(displayMs);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }

                        Platform.runLater(() -> {
                            Timeline fadeOut = new Timeline();
                            KeyFrame fOut = new KeyFrame(Duration.millis(fadeOutMs), new KeyValue(pane.opacityProperty(), 0));
                            fadeOut.getKeyFrames().add(fOut);
                            // Opacity stays at 0 afterwards, which the next fade-in raises back to
                            // 1.
                            fadeOut.setOnFinished(e2 -> {
                                pane.toBack();
                            });
                            fadeOut.play();
                        });

                    }).start();
                });
                fadeIn.play();
            });
        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Null or an unmatched constant yields "#C20609"; any exception yields null.
     */
    protected static String colorFor(AlertSeverity alertSeverity) {
        try {
            if(null == alertSeverity)
                return "#C20609";

            switch (alertSeverity) {
                case SUCCESS : return "#709E21";
                case WARNING : return "#ED5E17";
                case SEVERE : return "#C20609";
            }
            return "#C20609";
        }
        catch(Exception e) {
            return null;
        }
    }
	
	/**
	 * Loads the FXML node into outletPane with the text under the key "Message"; any exception is
	 * dropped silently and skips toFront.
	 */
	public static void renderMessage(AnchorPane outletPane, String message){
		try{
			String fxPath = "Layout/Notification/StandardNode.fxml";
			LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
			params.put("Message", message);
			WindowFX fx = new WindowFX();
			fx.loadNodeContent(outletPane, params, fxPath);
			outletPane.toFront();
		} catch (Exception ex){}
	}
}
