/*
 * JavaFX controller for an informational section. FXMLLoader injects the wrapper pane, title
 * button and label by matching the field names to fx:id values. Both initialize and the dashboard
 * action handler have empty bodies.
 */
package app.ui;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;

public class InformationalSectionController2 implements Initializable {

    @FXML
    private AnchorPane SectionWrapper;

    @FXML
    private Button InformationalTitleButton;

    @FXML
    private Label InformationalLabel;

    /**
     * Initializes the controller class.
     */
    public void initialize(URL url, ResourceBundle rb) {
    }

    @FXML
    private void onActionLoadSearchDashboard(ActionEvent event) {
    }
    
}
