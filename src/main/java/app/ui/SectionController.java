package app.ui;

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
 * SectionController.java
 *
 * Controller responsible for managing informational sections
 * displayed within the application.
 *
 * Responsibilities:
 * - Initialize UI components defined in the corresponding FXML file.
 * - Receive configuration parameters from the parent controller.
 * - Handle navigation back to the search dashboard.
 */
public class SectionController implements Initializable {

    /** Root wrapper pane containing all section UI components */
    private @FXML AnchorPane SectionWrapper;

    /** Button displaying the section title */
    private @FXML Button InformationalTitleButton;

    /** Label used to display descriptive information for the section */
    private @FXML Label InformationalLabel;

    /** Parameters injected from the parent controller */
    private LinkedHashMap<String, Object> params;

    /** Reference to the parent view model managing navigation */
    private DashboardViewModel sectionViewModel;

    /** Label used to display runtime messages to the user */
    private @FXML Label messageLabel;



    /**
     * Initializes the controller after the FXML file has been loaded.
     *
     * @param url the location used to resolve relative paths for the root object
     * @param resourceBundle the resources used to localize the root object
     */
    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {



    }



    /**
     * Initializes the controller with parameters provided by the parent controller.
     *
     * @param params configuration parameters passed to this controller
     */
    public void ControllerInitialiser(LinkedHashMap<String, Object> params) {
        // Any failure while storing or loading is swallowed, with no message shown.
        try {

            this.params = params;

            this.loadParentViewModel();

        }catch (Exception exception){

        }
    }



    /**
     * Loads the parent view model reference from the parameter map.
     */
    protected final void loadParentViewModel(){

        try {

            // A missing key or null value leaves the previous sectionViewModel unchanged.
            Object parentViewSectionViewModel = this.params.containsKey("ParentViewSectionViewModel") ? this.params.get("ParentViewSectionViewModel") : null;

            if(parentViewSectionViewModel !=  null){

                // A value that is not a DashboardViewModel throws ClassCastException, which is
                // caught silently.
                this.sectionViewModel = (DashboardViewModel) parentViewSectionViewModel;

            }

        }catch (Exception exception){


        }
    }



    /**
     * Handles the action for navigating back to the search dashboard.
     *
     * @param event the action event triggered by the button
     */
    @FXML
    private void onActionLoadSearchDashboard(ActionEvent event) {

        // Needs sectionViewModel from ControllerInitialiser. Without it this call throws on click.
        this.sectionViewModel.showFrontPage();


    }


}
