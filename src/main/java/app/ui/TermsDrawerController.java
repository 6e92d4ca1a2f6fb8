/*
 * Controller for an FXML drawer whose close action is passed on to a view model taken from a
 * parameter map.
 */
package app.ui;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;

public class TermsDrawerController implements Initializable {

    private DashboardViewModel viewModel;
    
    private LinkedHashMap<String, Object> controllerParams;
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        
    }
    
    @FXML
    private void onActionClosexDrawer(ActionEvent ev){
        // ControllerInitialiser must run first with the LandingPageViewModel entry; otherwise
        // viewModel is still null here and this call throws.
        viewModel.confirmCloseDrawer();
    }

    public void ControllerInitialiser(LinkedHashMap<String, Object> params){
        try {
            // essential parameters    
            controllerParams = params;
            // pick up the viewModel from the parameters
            initViewModel();
            
        } catch (Exception e) {
        }        
    }

    protected final void initViewModel() {
        try {
            Object vmObject = controllerParams.containsKey("LandingPageViewModel")? controllerParams.get("LandingPageViewModel") : null;
            if (vmObject != null) {
                // An object of any other type makes this cast throw, which the catch absorbs,
                // leaving viewModel unchanged.
                viewModel = (DashboardViewModel) vmObject;
            }
        } catch (Exception e) {
        }

    }

    @FXML
    private void onActionLoadTermsConditions(ActionEvent event) {
    }
    
    
    
}
