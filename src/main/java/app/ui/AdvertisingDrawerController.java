/*
 * Holds the drawer's close action, which is passed to a DashboardViewModel taken from the
 * parameter map. ControllerInitialiser must run before the close button is used, because the
 * handler calls viewModel directly.
 */
package app.ui;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;

public class AdvertisingDrawerController implements Initializable {

	@Override
	public void initialize(URL location, ResourceBundle resources) {
	}
	private DashboardViewModel viewModel;
	@FXML
	private void onActionClosexDrawer(ActionEvent event) {
		viewModel.confirmCloseDrawer();
	}
	private LinkedHashMap<String, Object> params;	
		
	/**
	 * Stores the map and then loads the view model. Any exception raised while doing so is dropped
	 * without notice.
	 */
	public void ControllerInitialiser(LinkedHashMap<String, Object> params) {
		try {				
			this.params = params;
			loadViewModel();
		} catch (Exception ex) {			
		}
	}
	
	protected final void loadViewModel() {
		try{
		// Reads the key "LandingPageViewModel". A missing key or a null value leaves viewModel as
		// it was. A value of another type fails the cast, and that exception is dropped as well.
		Object viewModelObj = params.containsKey("LandingPageViewModel") ?
				params.get("LandingPageViewModel") : null;
		if (viewModelObj != null) {
			viewModel = (DashboardViewModel) viewModelObj;
		}}catch(Exception e){}
	}
	

}
