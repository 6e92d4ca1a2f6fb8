package app.ui;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;

public class LandingDrawerController implements Initializable {

    private DashboardViewModel viewModel;
    private LinkedHashMap<String, Object> params;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
    }

    @FXML
    private void onActionClosexDrawer(ActionEvent event) {
        // viewModel stays null until ControllerInitialiser supplies a "LandingPageViewModel"
        // entry; clicking before that throws.
        viewModel.confirmCloseDrawer();
    }

    /**
     * The map is kept as given, not copied.
     */
    public void ControllerInitialiser(LinkedHashMap<String, Object> params) {
        try {
            this.params = params;
            loadViewModel();
        } catch (Exception e) {
        }
    }

    protected final void loadViewModel() {
        try {
            // A missing or null entry keeps the earlier viewModel. A value of another type throws,
            // and the catch swallows it.
            Object viewModelObj = (params.containsKey("LandingPageViewModel")) ? params.get("LandingPageViewModel") : null;
            if (viewModelObj != null) {
                viewModel = (DashboardViewModel) viewModelObj;
            }
        } catch (Exception e) {
        }
    }

}
