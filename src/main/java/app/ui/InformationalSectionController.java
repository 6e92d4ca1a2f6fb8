/*
 * FXML controller for an informational section with a wrapper pane, a title button and a label.
 * Both initialize and the button's action handler have empty bodies, so loading the view or
 * clicking the button changes nothing.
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

public class InformationalSectionController implements Initializable {

    @FXML
    private AnchorPane SectionWrapper;
    @FXML
    private Button InformationalTitleButton;
    @FXML
    private Label InformationalLabel;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
    }
    
    @FXML
    private void onActionLoadSearchDashboard(ActionEvent event) {
    }
    
}
