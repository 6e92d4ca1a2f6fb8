package app.ui;

import com.jfoenix.controls.JFXDrawer;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;

/**
 * Dashboard controller. It owns the view model and exposes its nodes through getters and setters.
 */
public class ParentViewController implements Initializable {

    @FXML
    private AnchorPane DashboardMainWrapper;

    @FXML
    private Label ActiveCampaignFeedbackLabel;

    @FXML
    private JFXDrawer PrimaryDrawer;
    @FXML
    private AnchorPane MainSectionAnchorPane;

    private DashboardViewModel viewModel;
    private ParentViewController mainController;
    @FXML
    private Label dashboardSecondaryLabel;
    @FXML
    private AnchorPane NotificationAnchorPane;
    
    
    /**
     * Not injected from FXML; this stays null until setSecondaryButton is called.
     */
    private Button secondaryButton;
    @FXML
    private Button AdvertisingButton;
    @FXML
    private Button TopBrandsButton;
    @FXML
    private Button RegisterButton;
    
    
    public Label getDashboardSecondaryLabel() {
        return dashboardSecondaryLabel;
    }

    public void setDashboardSecondaryLabel(Label dashboardSecondaryLabel) {
        this.dashboardSecondaryLabel = dashboardSecondaryLabel;
    }
    
    public Button getSecondaryButton() {
        return secondaryButton;
    }

    public void setSecondaryButton(Button secondaryButton) {
        this.secondaryButton = secondaryButton;
    }
    
    public Button getAdvertisingButton() {
        return AdvertisingButton;
    }

    public void setAdvertisingButton(Button AdvertisingButton) {
        this.AdvertisingButton = AdvertisingButton;
    }
    
    
    public AnchorPane getNotificationAnchorPane() {
        return NotificationAnchorPane;
    }

    public void setNotificationAnchorPane(AnchorPane NotificationAnchorPane) {
        this.NotificationAnchorPane = NotificationAnchorPane;
    }

    public AnchorPane getDashboardMainWrapper() {
        return DashboardMainWrapper;
    }

    public void setDashboardMainWrapper(AnchorPane DashboardMainWrapper) {
        this.DashboardMainWrapper = DashboardMainWrapper;
    }

    public Label getActiveCampaignFeedbackLabel() {
        return ActiveCampaignFeedbackLabel;
    }

    public void setActiveCampaignFeedbackLabel(Label ActiveCampaignFeedbackLabel) {
        this.ActiveCampaignFeedbackLabel = ActiveCampaignFeedbackLabel;
    }

    public JFXDrawer getPrimaryDrawer() {
        return PrimaryDrawer;
    }

    public void setPrimaryDrawer(JFXDrawer PrimaryDrawer) {
        this.PrimaryDrawer = PrimaryDrawer;
    }

    public AnchorPane getMainSectionAnchorPane() {
        return MainSectionAnchorPane;
    }

    public void setMainSectionAnchorPane(AnchorPane MainSectionAnchorPane) {
        this.MainSectionAnchorPane = MainSectionAnchorPane;
    }

    public DashboardViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(DashboardViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public ParentViewController getMainController() {
        return mainController;
    }

    public void setMainController(ParentViewController mainController) {
        this.mainController = mainController;
    }

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Any failure here is swallowed, so a missing FXML node silently skips the remaining
        // steps.
        try {
            
            // Moves the notification pane to the back of its parent's stacking order so it does
            // not cover the other content.
            NotificationAnchorPane.toBack();
            // Must be set here: FXMLLoader calls initialize before the caller can reach
            // ControllerInitialiser, which passes mainController to the view model.
            mainController = this;
            
            // These buttons start hidden; other code must show them.
            AdvertisingButton.setVisible(false);
            TopBrandsButton.setVisible(false);
            RegisterButton.setVisible(false);

            setDashboardText();
        } catch (Exception e) {
        }
    }

    protected void onShown() {

    }

    public void ControllerInitialiser(LinkedHashMap<String, Object> params) {
        try {
            // Each call builds a new view model and starts its periodic refresh; this method does
            // not stop an earlier one.
            viewModel = new DashboardViewModel(mainController, params);
            // The front page is shown before the periodic refresh starts.
            viewModel.showFrontPage();
            viewModel.startPeriodicRefresh();
        } catch (Exception e) {
        }
    }

    private void refreshViewModel(ActionEvent event) {
        try {
            viewModel.showFrontPage();
        } catch (Exception e) {
        }
    }

    protected void setDashboardText() {
        try {
            dashboardSecondaryLabel.setText(AppStrings.DASHBOARD_SECONDARY_TEXT);
        } catch (Exception e) {
        }
    }

    private void reloadViewModel(ActionEvent event) {
        try {
            viewModel.showFrontPage();
        } catch (Exception e) {
        }
    }

    /**
     * The handlers below call showInformational(title, subtitle, body). Their catch blocks make a
     * click before ControllerInitialiser do nothing.
     */
    @FXML
    private void onActionLoadTermsConditions(ActionEvent event) {
        try {
            viewModel.showInformational("Terms and Conditions", " — 2025 © Examplecorp", "Watch this space for future updates; Examplecorp is still compiling a full list of third-party softwares.");
        } catch (Exception e) {
        }
    }

    @FXML
    private void onActionOpenAdvertisingDrawer(ActionEvent event) {
        try {
            viewModel.showInformational("Advertising", " — Let our team help you stand-out.", "Doorbell is the meeting point for contacts, our team can help you meet our users. Call +15550100001 / +15550100002");
        } catch (Exception e) {
        }
    }

    @FXML
    private void onActionOpenAboutDrawer(ActionEvent event) {
        try {
            viewModel.showInformational("About", " — Doorbell is a product by Examplecorp.", "Doorbell is a go-to source platform for up-to date, reliable and dependable local business information.");
        } catch (Exception e) {
        }
    }

    /**
     * Handler names must match the onAction references in the FXML exactly; renaming one breaks
     * loading.
     */
    @FXML
    private void onActioOpenRegisterBusinessDrawer(ActionEvent event) {
        try {
            viewModel.showInformational("Register Your Contacts", " — Let our team help you register your contacts today!.", "Call +15550100001 / +15550100002");
        } catch (Exception e) {
        }
    }

    /**
     * This is the only handler without a try/catch, so a null viewModel throws out of it.
     */
    @FXML
    private void OnActionLoadRecommendedBrands(ActionEvent event) {
        viewModel.showRecommendedBrands();
    }

    @FXML
    private void onActionOpenRecommendDrawer(ActionEvent event) {
        try {
            viewModel.showRecommendDrawer();
        } catch (Exception e) {
        }
    }

    /**
     * Shows the same message as onActioOpenRegisterBusinessDrawer.
     */
    @FXML
    private void OnActionLoadSourceRegister(ActionEvent event) {
        try {
            viewModel.showInformational("Register Your Contacts", " — Let our team help you register your contacts today!.", "Call +15550100001 / +15550100002");
        } catch (Exception e) {
        }
    }

}
