/*
 * JavaFX controller that hides its highlight pane and extra-feedback wrapper when the FXML loads.
 * Once init supplies a DatabaseManager, it counts sources and reveals the wrapper when there are
 * few enough. init must come after FXML loading, since initialize is what hides the wrapper first.
 */
package app.ui;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;

public class FeedbackController implements Initializable  {

    @FXML
    private AnchorPane HighlightAnchorPane;

    @FXML
    private Label MessageLabel;
    
    private DatabaseManager model;
    @FXML
    private AnchorPane MoreFeedBackWrapper;
    @FXML
    private Label MoreFeedbackData;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
    
        HighlightAnchorPane.setVisible(false);
        
        MoreFeedBackWrapper.setVisible(false);
    }
    
    public void init(DatabaseManager model){
        try {
            
            this.model = model;
            
            // An exception from counting leaves the wrapper hidden.
            updateMoreFeedbackVisibility();
        } catch (Exception e) {
        }
    }

    protected void updateMoreFeedbackVisibility() {
        try {
            
            int sourceCount = Source.countSources(model);
            
            //Only show it when the amount is less than 1000
            if (sourceCount < 1000) {
                // With 999 sources the wrapper appears, and with 1000 it stays hidden; nothing
                // here hides it again once it is shown.
                MoreFeedBackWrapper.setVisible(true);
            }
            
        } catch (Exception e) {
        }
    }
}
