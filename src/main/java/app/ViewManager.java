/*
 * Loads FXML views by prefixing each layout name with layoutDir and handing it to WindowFX, either
 * as the scene of a stage or as the side pane of a drawer. The splash screen gets its own
 * undecorated stage, and showParentView puts the parent view into the stage given to the
 * constructor. showErrorDialog shows an exception with its stack trace in an expandable alert.
 */
package app;

import app.ui.AppLogger;

import View.WindowFX;

import com.jfoenix.controls.JFXDrawer;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.LinkedHashMap;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.TextArea;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class ViewManager {

public static String layoutDir  =  "Layout/";
private Stage stage;
private Main main;
private LinkedHashMap<String, Object> viewCache;
private SceneStage sceneStage;
private Node currentNode;
public ViewManager(Stage stage, Main main) {
	this.stage =  stage;
	this.main = main; 
	this.viewCache =  new LinkedHashMap<>();
}
	
public static LinkedHashMap<String, Object> createMap() {
  return new LinkedHashMap<String, Object>();
}

public void loadPrimary(String layout, LinkedHashMap<String, Object> parameters, SceneStage type) {
 try {
	 AppLogger.logException(null,"Starting Loading the primary screen.");
	 loadIntoStage(layout, parameters, stage);
 } catch  (final Exception exc) {
	 AppLogger.logException(exc,"Failed to complete the FadeTransition");
 }
	
}


public void loadIntoDrawer(JFXDrawer drawer, String layout, LinkedHashMap<String, Object> parameters, double width ) {
	try {
	   // Loading the node and changing the drawer run later on the FX thread, so this catch only
	   // covers the queuing step; an exception inside the task is not caught here.
	   Platform.runLater(()  ->  {
		
		    Node root = new WindowFX().loadNode(parameters, layoutDir+layout);
		    drawer.setSidePane(root);
		    drawer.setPrefWidth(width);
		    drawer.setDefaultDrawerSize(width);
		    drawer.toFront();
		    drawer.setVisible(true);
	        drawer.open();
		    drawer.toFront();
		    
		  
	
	   });
	
	} catch (final Exception eup)  {
	 	eup.printStackTrace();
	
	}
}
protected void loadIntoStage(String layout, LinkedHashMap<String, Object> parameters, Stage stage ) {
	try {
	   WindowFX.loadScene(stage, layoutDir+layout, parameters);
	} catch (final Exception epi)  {
		AppLogger.logException(epi,"Experiencing challengies with loading the dashboard.");
	
	}
}


public static void showErrorDialog(Exception ex ) {
  try {
     Alert alert = new Alert(Alert.AlertType.ERROR);
	 alert.setTitle("Exception Dialog");
     alert.setHeaderText("An error occurred:");
     String errorText = "Error: ";
      if (null != ex) {
    	  errorText += ex.toString()+"\n\n";
       }
	  alert.setContentText(errorText);
	  // Wrapping the exception makes the printed trace start in this method and list the given
	  // exception under "Caused by". With a null argument, only the wrapper's trace appears and
	  // the content reads just "Error: ".
	  Exception ex2 = new Exception(ex);
	  StringWriter sw = new StringWriter();
	  PrintWriter pw = new PrintWriter(sw);
	  ex2.printStackTrace(pw);
	 
	  String exceptionText = sw.toString();
	  
	  TextArea textArea = new TextArea(exceptionText);
	  textArea.setEditable(false);
	  textArea.setWrapText(true);

	  textArea.setPrefHeight(600);
      textArea.setPrefWidth(800);
	  
	  alert.getDialogPane().setExpandableContent(textArea);
	  // showAndWait blocks until the dialog closes and must be called on the FX thread.
	  alert.showAndWait();
	 } catch (final Exception ex3) {

	 }
 
 }

protected Stage getStage() {
	return null;
}

public enum SceneStage {
  PRIMARY,
  SECONDARY,
  NODE
}

protected void showSplashScreen(Main main) {
   try {
		Stage stage = new Stage();
		
        stage.setTitle("Doorbell");
		stage.setResizable(false);
		stage.getIcons().add(new Image(this.getClass().getResourceAsStream("brand.png")));
		// initStyle must come before show, because JavaFX rejects a style change once a stage has
		// been shown.
		stage.initStyle(StageStyle.UNDECORATED);
	    stage.show();
	    
		stage.addEventFilter(KeyEvent.KEY_PRESSED, event -> {
		    if (event.getCode() == KeyCode.SPACE) {
		        event.consume();
		    }
		  });
		
		// Closing the splash window ends the whole application through Main.shutdown.
		stage.setOnCloseRequest(e -> main.shutdown());
	    LinkedHashMap<String, Object> parameters = new LinkedHashMap<String, Object>();
	    parameters.put("Main", main);
	    parameters.put("Stage", stage);
	    // Resolves to Layout/SplashScreenView/Splash.fxml and passes the Main instance and this
	    // stage under the keys "Main" and "Stage".
	    loadIntoStage("SplashScreenView/Splash.fxml", parameters, stage);
   } catch (final Exception misse) {}
}

public void showParentView(Main main) {
	 try {
		   // Queued on the FX thread; the parent view loads into the constructor's stage through
		   // loadPrimary, with the Main instance under the key "Main".
		   Platform.runLater(()  ->  {
		        LinkedHashMap<String, Object> param = new LinkedHashMap<String, Object>();
		        param.put("Main", main);
		        loadPrimary("ParentView/ParentViewSection.fxml", param, SceneStage.PRIMARY);
		  
		   });
		
		} catch (final Exception eup)  {
		 	eup.printStackTrace();
		
		}
}




}
