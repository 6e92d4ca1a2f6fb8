/*
 * Shows transient status messages in two ways. The static showPopup opens a transparent stage
 * owned by another window that fades in, waits on a background thread, then fades out and closes
 * on the FX thread. The instance methods instead reuse a given container and label: showMessage
 * stores a severity in type, from which getColorHex picks the background and getDurationSeconds
 * the display time, and fadeOut hides the container when that time ends.
 */
package app.ui;

import javafx.animation.FadeTransition;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Duration;

public class Toast {

    private Pane container;
    private Label label;
    private AlertSeverity type;
    public Thread displayThread;

    public Toast(Pane container, Label label) {
        this.container = container;
        this.label = label;
    }

    public Pane getContainer() {
        return container;
    }

    public void setContainer(Pane container) {
        this.container = container;
    }

    public Label getLabel() {
        return label;
    }

    public void setLabel(Label label) {
        this.label = label;
    }

    public AlertSeverity getType() {
        return type;
    }

    public void setType(AlertSeverity type) {
        this.type = type;
    }

    /**
     * Units differ: durationSeconds is in seconds but the two fade lengths are milliseconds; for
     * example (owner, "Saved", 2, 500, 300) fades in for 0.5 s, stays 2 s, fades out for 0.3 s and
     * then closes, about 2.8 s in all.
     */
    public static void showPopup(final Stage owner, String toShow, int durationSeconds, int fadeInDuration, int fadeOutDuration) {
        
        final Stage dialog = new Stage();
        dialog.initOwner(owner);
        // The popup sits 20 pixels below the top of the owner window.
        dialog.setY(owner.getY() + 20);
        dialog.setResizable(false);
        dialog.initStyle(StageStyle.TRANSPARENT);

        Text text = new Text(toShow);
        text.setFont(Font.font("Verdana", 20));
        text.setFill(Color.GREY);

        StackPane root = new StackPane(text);
        root.setStyle("-fx-background-radius: 5px; -fx-background-color: rgba(0, 0, 0, 0.2); "
                + "-fx-padding: 5px;");
        // Starting fully transparent lets the first timeline fade the content in from nothing.
        root.setOpacity(0);

        Scene scene = new Scene(root);
        scene.setFill(Color.TRANSPARENT);
        dialog.setScene(scene);

        dialog.show();
        // Centred over the owner, now that the popup's width is known.
        dialog.setX(owner.getX() + (owner.getWidth() - dialog.getWidth()) / 2);

        //Create a transition to display pop up
        Timeline timeline = new Timeline();
        KeyFrame keyFrame = new KeyFrame(Duration.millis(fadeInDuration),
                new KeyValue(dialog.getScene().getRoot().opacityProperty(), 1));

        timeline.getKeyFrames().add(keyFrame);

        // After timeline is finished
        timeline.setOnFinished(e -> new Thread(() -> {
            // Wait before hiding.
            try {
                // Sleeping on a new thread, started when the fade-in finishes, keeps the FX thread
                // free; the 1000L factor keeps the product in long, so large second counts cannot
                // overflow int.
                Thread.sleep(durationSeconds * 1000L);
            } catch (InterruptedException exe) {
                // An interrupt only prints the trace and then proceeds straight to the fade-out.
                exe.printStackTrace();
            }
            // Make a transition to hide pop up, on the FX thread.
            Platform.runLater(() -> {
                Timeline hideTimeline = new Timeline();
                KeyFrame hideKeyFrame = new KeyFrame(Duration.millis(fadeOutDuration),
                        new KeyValue(dialog.getScene().getRoot().opacityProperty(), 0));

                hideTimeline.getKeyFrames().add(hideKeyFrame);

                // After hide Transition is finished
                hideTimeline.setOnFinished((ActionEvent ee) -> {
                    dialog.close();
                });

                hideTimeline.play();
            });
        }).start());

        timeline.play();
    }
    
    /**
     * Can be called off the FX thread because the work is deferred with runLater; the try guards
     * only that scheduling call, not the lambda that runs later.
     */
    public void showMessageLater(String errorMessage, boolean warning) {
    try {
        Platform.runLater(() -> {
       // false maps to SUCCESS and true to WARNING; the text is upper-cased before display.
       type = warning ? AlertSeverity.WARNING : AlertSeverity.SUCCESS;
               showMessage(errorMessage.toUpperCase(), getType()); 
        });
    } catch (Exception e) {
    }
    
}

    public void showMessage(String text, AlertSeverity type) {
        // Stored first because getColorHex and, through fadeOut, getDurationSeconds both read
        // type.
        this.type = type;
        label.setStyle("-fx-text-fill:#FFFFFF;"
                + "-fx-font-size: 14px; "
                + "-fx-font-weight: bold; "
                + "-fx-font-family: \"Segoe UI Semibold\", \"Lucida Grande\", Helvetica, Arial, sans-serif;");
        container.setVisible(true);
        label.setVisible(true);
        label.setText(text);
        String color = getColorHex();
        container.setBackground(new Background(new BackgroundFill(Color.web(color), CornerRadii.EMPTY, Insets.EMPTY)));
        fadeOut(container);
    }

    /**
     * Example: WARNING and SEVERE give 5 s, SUCCESS 3 s, a null type 3 s, and any other constant 4
     * s.
     */
    protected int getDurationSeconds() {
        if (null == getType()) {
            return 3;
        }
        switch (getType()) {
            case WARNING:
                return 5;
            case SUCCESS:
                return 3;
            case SEVERE:
                return 5;
            default:
                return 4;
        }
    }

    /**
     * A null or unmatched type gets the same red as SEVERE; null is returned only if the try block
     * throws.
     */
    protected String getColorHex() {
        try {
            if (null == getType()) {
                return "#C20609";
            }
            switch (getType()) {
                case SUCCESS:
                    return "#709E21";
                case WARNING:
                    return "#ED5E17";
                case SEVERE:
                    return "#C20609";
            }
            return "#C20609";
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Opacity goes from 1 to 1, so the node stays fully shown for the whole duration and is then
     * hidden by the finish handler rather than faded.
     */
    protected void fadeOut(Node node) {
        int seconds = getDurationSeconds();
        FadeTransition fader = new FadeTransition(Duration.seconds(seconds), node);
        fader.setFromValue(1);
        fader.setToValue(1);
        fader.setCycleCount(1);

        fader.play();
        fader.setOnFinished(e -> node.setVisible(false));
    }

}
