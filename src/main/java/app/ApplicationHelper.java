/*
 * Bundles the application's Main instance, its primary Stage and a ViewManager built from those
 * two, so callers reach the view manager through one object.
 */
package app;

import javafx.stage.Stage;

public class ApplicationHelper {
    
   private Main main;
   private Stage stage;
   private ViewManager viewManager;
   
	public Main getMain() {
		return main;
	}
	public void setMain(Main main) {
		this.main = main;
	}
	
	public Stage getStage() {
		return stage;
	}
	public void setStage(Stage stage) {
		this.stage = stage;
	}
	public ViewManager getViewManager() {
		return viewManager;
	}
	public void setViewManager(ViewManager viewManager) {
		this.viewManager = viewManager;
	}
	public ApplicationHelper(Main main, Stage stage)  {
   	try {
   		this.main = main;
   		this.stage = stage;
   		// Built from the fields assigned just above, so the view manager shares this helper's
   		// stage and Main.
   		this.viewManager  =  new ViewManager(this.stage, this.main);
   		
   	} catch (Exception ese) {
   		
   	}
   }
}
