/*
 * Pairs a layout Pane with a Label in one mutable holder, with no behaviour beyond getting and
 * setting the two references.
 */
package app.ui;

import javafx.scene.control.Label;
import javafx.scene.layout.Pane;

public class LabeledPane {

    private Pane container;

    private Label label;

    public LabeledPane(Pane container, Label label) {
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

}
