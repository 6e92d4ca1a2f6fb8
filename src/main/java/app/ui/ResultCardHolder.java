/*
 * Pairs a result card's AnchorPane with its ResultCardController so the two travel together; the
 * constructor sets both, and the setters can replace either without checks.
 */
package app.ui;

import javafx.scene.layout.AnchorPane;

public class ResultCardHolder  {
     private AnchorPane pane;
     private ResultCardController controller;

    public AnchorPane getPane() {
        return pane;
    }

    public void setPane(AnchorPane pane) {
        this.pane = pane;
    }

    public ResultCardController getController() {
        return controller;
    }

    public void setController(ResultCardController controller) {
        this.controller = controller;
    }

    public ResultCardHolder(AnchorPane pane, ResultCardController controller){
        this.pane=pane;
        this.controller=controller;
    }
}
