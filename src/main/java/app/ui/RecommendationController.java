/*
 * Drives a drawer form that sends a recommendation to an email address. ControllerInitialiser must
 * run first, because it stores the params map and takes the DashboardViewModel from it.
 * Notifications, the worker pool and the send call all depend on that view model. The send handler
 * checks both fields on the event thread, then queues a worker task that shows progress, validates
 * and submits, and hides progress again.
 */
package app.ui;

import app.Main;
import app.ui.Notifier.Severity;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.layout.AnchorPane;

public class RecommendationController implements Initializable {

    /**
     * Null until extractLandingViewModel finds it under the LandingPageViewModel key.
     */
    private DashboardViewModel landingViewModel;
    private LinkedHashMap<String, Object> controllerParams;

    public LinkedHashMap<String, Object> getControllerParams() {
        return controllerParams;
    }

    public void setControllerParams(LinkedHashMap<String, Object> controllerParams) {
        this.controllerParams = controllerParams;
    }
    @FXML
    private Button ActionSaveButton;

    public Button getActionSaveButton() {
        return ActionSaveButton;
    }

    public void setActionSaveButton(Button ActionSaveButton) {
        this.ActionSaveButton = ActionSaveButton;
    }

    @FXML
    private AnchorPane IndicatorWrapperAnchorPane;

    public AnchorPane getIndicatorWrapperAnchorPane() {
        return IndicatorWrapperAnchorPane;
    }

    public void setIndicatorWrapperAnchorPane(AnchorPane IndicatorWrapperAnchorPane) {
        this.IndicatorWrapperAnchorPane = IndicatorWrapperAnchorPane;
    }
    @FXML
    private TextField RecommenderTextField;

    public TextField getEmailAddressTextField() {
        return EmailAddressTextField;
    }

    public void setEmailAddressTextField(TextField EmailAddressTextField) {
        this.EmailAddressTextField = EmailAddressTextField;
    }

    public TextField getRecommenderTextField() {
        return RecommenderTextField;
    }

    public void setRecommenderTextField(TextField RecommenderTextField) {
        this.RecommenderTextField = RecommenderTextField;
    }

    public DashboardViewModel getLandingViewModel() {
        return landingViewModel;
    }

    public void setLandingViewModel(DashboardViewModel landingViewModel) {
        this.landingViewModel = landingViewModel;
    }
    @FXML
    private TextField EmailAddressTextField;

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Starts with the indicator hidden and the save button enabled. hideProgress only queues
        // that change on the FX thread.
        try {
            hideProgress();
        } catch (Exception ex) {

        }
    }

    @FXML
    private void onActionClosexDrawer(ActionEvent event) {
          landingViewModel.confirmCloseDrawer();
    }

    public void ControllerInitialiser(LinkedHashMap<String, Object> params) {
        try {

            this.controllerParams = params;
            this.extractLandingViewModel();

        } catch (Exception ex) {

        }
    }

    /**
     * Keeps any previous view model when the key is missing or maps to null. A null params map, or
     * a value of another type, throws; the exception is swallowed and the field is left as it was.
     */
    protected final void extractLandingViewModel() {
        try {
            Object viewModelObj = (this.controllerParams.containsKey("LandingPageViewModel")) ? this.controllerParams.get("LandingPageViewModel") : null;

            if (viewModelObj != null) {
                this.landingViewModel = (DashboardViewModel) viewModelObj;
            }

        } catch (Exception ex) {

        }
    }

    @FXML
    private void onActionSendRecommendation(ActionEvent event) {

        try {
            // Blank checks run on the event thread before any work is queued. An empty or
            // all-space name or email only shows an error notification, and the name is checked
            // first.
            if (this.RecommenderTextField.getText().trim().length() == 0) {
                getLandingViewModel().showNotification("Please Provide Your Name", Severity.ERROR);
                return;
            }
            if (this.EmailAddressTextField.getText().trim().length() == 0) {
                getLandingViewModel().showNotification("Please Provide The Email Address", Severity.ERROR);
                return;
            }
            // hideProgress runs after submitRecommendation returns. After a send attempt that
            // includes the one-second pause, while an invalid email returns at once.
            Runnable task = () -> {

                showProgress();
                String email = this.EmailAddressTextField.getText().trim();
                String recommender = this.RecommenderTextField.getText().trim();
                
                this.submitRecommendation(email, recommender);
                this.hideProgress();

            };

            this.getLandingViewModel().getWorkerPool().submit(task);
        } catch (Exception ex) {

        }
    }

    /**
     * Checks the email format first and returns without sending if it fails. A successful send
     * shows a success notification and closes the drawer. A failed send shows an error and leaves
     * the drawer open.
     */
    public void submitRecommendation(String email, String recommender) {
        try {

            //check if email is valid
            if (!CommonUtils.isValidEmail(email.trim())) {
                getLandingViewModel().showNotification("Invalid Email: " + email, Severity.ERROR);
                return;
            }

            //submit the recommendation
            if (this.sendRecommendation(email, recommender)) {
                getLandingViewModel().showNotification("Recommendation Successfully Sent " + email, Severity.SUCCESS);
                getLandingViewModel().confirmCloseDrawer();
            } else {
                getLandingViewModel().showNotification("Failed To Send Your Recommendation", Severity.ERROR);
            }

            // The one-second sleep runs on the worker thread after either outcome, which holds off
            // the caller's hideProgress. An interrupt just ends the sleep early.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {

            }

        } catch (Exception ex) {

        }
    }

    /**
     * Passes the target email, the view model's account ID and the recommender name to
     * RecommendationSubmitter, with the other recommender fields as empty strings. Any exception
     * is printed and reported as false.
     */
    protected boolean sendRecommendation(String email, String recommender) {
        try {

            Main main = this.getLandingViewModel().getMain();
            this.getLandingViewModel().getAccount();
            this.getLandingViewModel().getDeviceIdValue();
            String accountID = this.getLandingViewModel().getAccountId();
            String postAddress = "";
            String recomenderEmail = "";
            String recommenderName = "";
            String recomenderCellularNumber = "";

            return RecommendationSubmitter.submitRecommendation(main, email, accountID, postAddress, recomenderEmail, recommenderName, recomenderCellularNumber, recommender);
        } catch (Exception ex) {

            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Posts to the FX thread, so it can be called from the worker task. The button is disabled
     * while the indicator shows, and hideProgress reverses both in the same way.
     */
    protected void showProgress() {
        try {
            Platform.runLater(() -> {
                getActionSaveButton().setDisable(true);
                getIndicatorWrapperAnchorPane().setVisible(true);
            });

        } catch (Exception ex) {
            
        }
    }

    protected void hideProgress() {
        try {
            Platform.runLater(() -> {
                getIndicatorWrapperAnchorPane().setVisible(false);
                getActionSaveButton().setDisable(false);
            });

        } catch (Exception ex) {
            
        }
    }

}
