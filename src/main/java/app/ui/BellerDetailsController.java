/*
 * Controls a details panel loaded from FXML: initialize hides the share button, verification image
 * and main section, clears the location text and shows the default logo. ControllerInitialiser
 * then builds a SelectedBranchPanel from this controller and a data map, refreshes it and reveals
 * the hidden parts. The copy handler and the advert helpers all reach the notification view model
 * through that panel, so they depend on ControllerInitialiser having succeeded. fadeInDetails runs
 * a short opacity animation on the outer wrapper.
 */
package app.ui;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;

import javafx.animation.FadeTransition;
import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;
import javafx.util.Duration;

public class BellerDetailsController implements Initializable {

    //Members
    @FXML
    private AnchorPane SelectedSourceDetailsWrapper;
    @FXML
    private Text BellerTittleLabel;
    /**
     * Set to this in initialize and passed to SelectedBranchPanel, so initialize must run before
     * ControllerInitialiser or the panel receives null.
     */
    private BellerDetailsController selfController;
    /**
     * Assigned only by ControllerInitialiser; stays null until then, and any handler that goes
     * through it throws until it is set.
     */
    private SelectedBranchPanel context;
    @FXML
    private TextFlow BellerDetailsTextFlow;
    @FXML
    private AnchorPane FooterSelectedLittleBellerAnchorPane;
    @FXML
    private ImageView bellerCorporateLogo;

    @FXML
    private Label LocationText;
    @FXML
    private AnchorPane MainSectionWrapper;
    @FXML
    private ImageView VerificationButton;
    @FXML
    private Button UserShareButton;
    @FXML
    private Label BranchLocation;
    @FXML
    private HBox ValidatinHBox;

    //getters and setters
    public ImageView getVerificationButton() {
        return VerificationButton;
    }

    public void setVerificationButton(ImageView verificationButton) {
        this.VerificationButton = verificationButton;
    }

    public Text getBellerTittleLabel() {
        return BellerTittleLabel;
    }

    public void setBellerTittleLabel(Text bellerTittleLabel) {
        BellerTittleLabel = bellerTittleLabel;
    }

    public ImageView getBellerCorporateLogo() {
        return bellerCorporateLogo;
    }

    public void setBellerCorporateLogo(ImageView bellerCorporateLogo) {
        this.bellerCorporateLogo = bellerCorporateLogo;
    }

    public AnchorPane getSelectedSourceDetailsWrapper() {
        return SelectedSourceDetailsWrapper;
    }

    public void setSelectedSourceDetailsWrapper(AnchorPane SelectedSourceDetailsWrapper) {
        this.SelectedSourceDetailsWrapper = SelectedSourceDetailsWrapper;
    }

    public TextFlow getBellerDetailsTextFlow() {
        return BellerDetailsTextFlow;
    }

    public void setBellerDetailsTextFlow(TextFlow BellerDetailsTextFlow) {
        this.BellerDetailsTextFlow = BellerDetailsTextFlow;
    }

    public Label getBranchLocation() {
        return BranchLocation;
    }

    public void setBranchLocation(Label BranchLocation) {
        this.BranchLocation = BranchLocation;
    }

    public HBox getValidatinHBox() {
        return ValidatinHBox;
    }

    public void setValidatinHBox(HBox ValidatinHBox) {
        this.ValidatinHBox = ValidatinHBox;
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Keeps a reference to this controller for ControllerInitialiser.
        this.selfController = this;

        //Hide data from user until the details are loaded
        UserShareButton.setVisible(false);
        LocationText.setText("");

        //Hide Verification Button
        getVerificationButton().setVisible(false);

        //Hide the whole main section
        MainSectionWrapper.setVisible(false);

        //Show the default logo
        getBellerCorporateLogo().setImage(ImageCache.loadDefaultImage());
    }

    /**
     * The main section and share button become visible only if both the panel constructor and
     * refresh return normally; if either throws, the exception is caught and both stay hidden as
     * initialize left them.
     */
    public void ControllerInitialiser(LinkedHashMap<String, Object> data) {
        try {
            context = new SelectedBranchPanel(this.selfController, data);
            context.refresh();

            MainSectionWrapper.setVisible(true);
            UserShareButton.setVisible(true);
        } catch (Exception ex) {
        }
    }

    public void requestRefresh() {
        try {
            Platform.runLater(() -> {

            });
        } catch (Exception ex) {
        }
    }

    protected void checkImageAvailable() {
        try {
            Image cannedImage = Advert2.getLandingPageImage();
            if (cannedImage instanceof Image) {
                return;  //Good
            }

        } catch (Exception ex) {
            //Bad
        }
    }

    @FXML
    private void onActionCopyText(ActionEvent event) {
        try {
            ObservableList<Node> nodes = BellerDetailsTextFlow.getChildren();
            StringBuilder content = new StringBuilder();
            // Only Text children are joined and no separator is added, so children "Tel: " and
            // "555" give "Tel: 555"; other node kinds in the flow are skipped.
            for (Node node : nodes) {
                if (node instanceof Text) {
                    content.append(((Text) node).getText());
                }
            }

            //Send the content to the clipboard
            String textToClipboard = content.toString();
            StringSelection stringSelection = new StringSelection(textToClipboard);
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            // The clipboard is written before the notification call, so if context is still null
            // the text is copied but the following NullPointerException is caught and no notice
            // appears.
            clipboard.setContents(stringSelection, null);

            //Prompt user that copying to clipboard was successful
            context.getContainer().getParentViewModel()
                    .showNotification(BellerTittleLabel.getText() + " contact details have been successfully copied to clipboard.", Notifier.Severity.SUCCESS);
        } catch (Exception ex) {

        }
    }

    private void printSelectedAdvert(ActionEvent event) {
        // Casts the panel item's payload to Source, which throws ClassCastException for any other
        // payload type, and writes its string form to standard error.
        String jsonContent = ((Source) context.getItem().getPayload()).toString();
        //Print content
        System.err.println(jsonContent);

    }

    private void saveAdvertImage(ActionEvent event) {
        Source note = (Source) context.getItem().getPayload();

        // Gives the note the main session before loadThumbImage is called.
        note.setDatabase(context.getContainer().getParentViewModel().getMain().getSession());

        //Persist the file to disk
        Image image = note.loadThumbImage();

        // Without an image an error notice is shown and the logo keeps its current image.
        if (image == null) {
            context.getContainer().getParentViewModel().showNotification("No image on the database.", Notifier.Severity.ERROR);
            return;
        }

        // The loaded thumbnail replaces the corporate logo in this panel, then a success notice is
        // shown.
        getBellerCorporateLogo().setImage(image);
        context.getContainer().getParentViewModel().showNotification("Saved.", Notifier.Severity.SUCCESS);
    }

    protected void fadeInDetails() {
        try {
            // Fades the wrapper from opacity 0 to 1 over 400 ms; it always starts at 0, so a panel
            // that is already visible blinks out first.
            var transition = new FadeTransition(Duration.millis(400), SelectedSourceDetailsWrapper);
            transition.setFromValue(0);
            transition.setToValue(1);
            transition.play();
        } catch (Exception ex) {
        }
    }
}
