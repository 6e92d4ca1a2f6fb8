package app.ui;

import javafx.scene.layout.AnchorPane;

/**
 * This pairs a card's root pane with its controller so the two travel together. Neither value is
 * checked, so either may be null.
 */
public class ResultCardHolder  {
     private AnchorPane pane;
     private ResultCardController resourceLoader;

    public AnchorPane getPane() {
        return pane;
    }

    public void setPane(AnchorPane pane) {
        this.pane = pane;
    }

    public ResultCardController getResourceLoader() {
        return resourceLoader;
    }

    public void setResourceLoader(ResultCardController resourceLoader) {
        this.resourceLoader = resourceLoader;
    }

    public ResultCardHolder(AnchorPane pane, ResultCardController resourceLoader){
        this.pane=pane;
        this.resourceLoader=resourceLoader;
    }
}
