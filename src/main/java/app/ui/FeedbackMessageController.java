/*
 * Shows a message in an FXML-injected label. The caller passes a parameter map to
 * ControllerInitialiser, which takes the "Message" entry, or a fallback text when that entry is
 * missing or null, and writes it into the label. initialize does nothing, so the label only gets
 * text once ControllerInitialiser is called after loading.
 */
package app.ui;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;
import javafx.scene.text.Text;

public class FeedbackMessageController implements Initializable {
    
    private Text messageText;
    @FXML
    private Label FeedbackMessage;
    @FXML
    private AnchorPane WrapperArchorPane;
    private String message;

    public Text getMessageText() {
        return messageText;
    }

    public void setMessageText(Text messageText) {
        this.messageText = messageText;
    }

    public Label getFeedbackMessage() {
        return FeedbackMessage;
    }

    public void setFeedbackMessage(Label FeedbackMessage) {
        this.FeedbackMessage = FeedbackMessage;
    }
    @Override
    public void initialize(URL url, ResourceBundle rb) {
    }

    public void ControllerInitialiser(LinkedHashMap<String, Object> params) {
        try {
            // A missing key and a key mapped to null both give null here, and both lead to the
            // fallback text. A value that is not a String fails the cast; the catch below ignores
            // that, and the label keeps its previous text.
            Object valueObject = (!params.containsKey("Message")) ? null : params.get("Message");
            if (valueObject != null) {
                this.message = (String) valueObject;
            }
            else {
                this.message = "Error Registered";
            }
            getFeedbackMessage().setText(this.message);
        } catch (Exception exception) {
           
        }
    }
    
    
    
}
