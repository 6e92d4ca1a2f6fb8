package app.ui;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;

import javafx.animation.FadeTransition;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.util.Duration;

/**
 * DoorbellController.java
 *
 * Controller responsible for displaying informational sections.
 *
 * Responsibilities:
 * - Initialize interface components for informational sections.
 * - Apply interactive hover effects to UI elements.
 * - Display informational texts provided in the controller parameters.
 * - Navigate the user back to the main search dashboard.
 */
public class DoorbellController implements Initializable{

    /** Root wrapper pane for the section */
    private @FXML AnchorPane SectionWrapper;

    /** Button displaying the section title */
    private @FXML Button InformationalTitleButton;

    /** Label displaying supporting informational text */
    private @FXML Label InformationalLabel;

    /** Parameters injected from the parent controller */
    private LinkedHashMap<String, Object> params;

    /** Reference to the parent view model controlling navigation */
    private DashboardViewModel sectionViewModel;

    /** Message label displaying runtime information to the user */
    private @FXML Label messageLabel;

    /** Trademark button */
    private @FXML Button DoorbellTrademarkButton;

    /** Image associated with the trademark button */
    private @FXML ImageView DoorbellTrademarkImageView;



    /**
     * Initializes the controller.
     *
     * Adds interactive hover effects to the trademark button.
     *
     * @param url the location used to resolve relative paths for the root object
     * @param resourceBundle the resources used to localize the root object
     */
    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {

        /*
         * Apply hover effect when the mouse enters the trademark button.
         * The image becomes slightly transparent.
         */
        this.DoorbellTrademarkButton.addEventHandler(MouseEvent.MOUSE_ENTERED, new EventHandler<MouseEvent>() {
                // Fades the image to 70% opacity over 100 ms while the pointer is over the button.
                @Override
                public void handle(MouseEvent me) {

                    // The start value is fixed at 1.0, so each hover restarts from full opacity
                    // even if the exit fade has not finished.
                    FadeTransition ft = new FadeTransition(Duration.millis(100), DoorbellTrademarkImageView);
                    ft.setFromValue(1.0);
                    ft.setToValue(0.70);
                    ft.play();

                }
            });

        /*
         * Restore full opacity when the mouse exits the trademark button.
         */
        this.DoorbellTrademarkButton.addEventHandler(MouseEvent.MOUSE_EXITED, new EventHandler<MouseEvent>() {
                // Reverses the hover fade over the same 100 ms.
                @Override
                public void handle(MouseEvent me) {

                    // Starts from 0.70 regardless of the current opacity, then returns to fully
                    // opaque.
                    FadeTransition ft = new FadeTransition(Duration.millis(100), DoorbellTrademarkImageView);
                    ft.setFromValue(0.70);
                    ft.setToValue(1);
                    ft.play();
                }

            });

    }



    /**
     * Handles the "Search Results Dashboard" navigation action.
     *
     * Returns the application interface to the search dashboard.
     *
     * @param event the action event triggered by the button
     */
    @FXML
    private void onActionLoadSearchDashboard(ActionEvent event) {

       // Needs sectionViewModel from ControllerInitialiser. Without a "ParentViewSectionViewModel"
       // parameter it stays null and this call throws.
       this.sectionViewModel.showFrontPage();


    }



    /**
     * Initializes the controller with parameters passed from the parent controller.
     *
     * @param params configuration parameters used by this controller
     */
    public void ControllerInitialiser(LinkedHashMap<String, Object> params){

        // Failures from a null or malformed map are swallowed, leaving texts and navigation as
        // injected.
        try {

            this.params = params;

            /*
             * Load dependencies and content passed from the parent view.
             */
            this.loadParentViewModel();

        }catch (Exception exception){


        }

    }



    /**
     * Retrieves and loads the parent view model from the controller parameters.
     */
    protected final void loadParentViewModel(){

        // A null params map throws here. The exception is swallowed, so neither the view model nor
        // the texts are loaded.
        try {

            // A missing key or null value leaves the previous sectionViewModel in place.
            Object parentViewSectionViewModel = this.params.containsKey("ParentViewSectionViewModel") ? this.params.get("ParentViewSectionViewModel") : null;

            if(parentViewSectionViewModel !=  null){

                // A value of another type throws ClassCastException, which also skips
                // populateTexts.
                this.sectionViewModel = (DashboardViewModel) parentViewSectionViewModel;

            }

            /*
             * Populate UI text elements after dependencies are loaded.
             */
            populateTexts();

        }catch (Exception exception){


        }

    }



    /**
     * Populates UI text components using values supplied in the parameter map.
     */
    protected final void populateTexts(){

        try {

            // Each text is replaced only when its key holds a non-null value. Otherwise the text
            // from the FXML stays.
            Object title = this.params.containsKey("Title") ? this.params.get("Title") : null;

            if(title != null){

                // A non-String value throws ClassCastException, which stops the remaining texts.
                // Order is Title, then Subtitle, then Message.
                this.InformationalTitleButton.setText((String) title);

            }



            Object subtitle = this.params.containsKey("Subtitle") ? this.params.get("Subtitle") : null;

            if(subtitle != null){

                this.InformationalLabel.setText((String) subtitle);

            }


            Object message = this.params.containsKey("Message") ? this.params.get("Message") : null;

            if(message != null){

                this.messageLabel.setText((String) message);

            }

        }catch (Exception exception){


        }

    }


}
