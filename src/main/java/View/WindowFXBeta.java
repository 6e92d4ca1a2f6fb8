/*
 * Loads FXML layouts into a given stage, an anchor pane or a new owned modal window, and feeds
 * each loaded controller through reflection. Each static entry point wraps the caller's stage in a
 * temporary instance, builds a loader with loaderFor, and passes the controller plus an
 * insertion-ordered map to the injection helpers. A ControllerInitialiser taking the whole map
 * runs before showing. Then each entry either triggers a no-argument method named by its key or is
 * handed to a setMain method matched by type. The loader, node and controller fields hold the
 * single embedded view that loadNode caches.
 */
package View;

import app.ui.AppUtils;

import app.ViewManager;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.LinkedHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class WindowFXBeta {

  /**
   * Target of loadContent and switchContent, and owner of windows opened by openWindow and
   * openDialog.
   */
  private Stage stage;
  private Scene scene;
  private FXMLLoader loader;
  private Node node;
  /**
   * Controller of the node cached by loadNode; it is null until that first load succeeds.
   */
  private Object controller;

  public Object getController() {
    return controller;
  }

  public void setController(Object controller) {
    this.controller = controller;
  }

  public FXMLLoader getLoader() {
    return loader;
  }

  public void setLoader(FXMLLoader loader) {
    this.loader = loader;
  }

  public Node getNode() {
    return node;
  }

  public void setNode(Node node) {
    this.node = node;
  }

  public WindowFXBeta(Stage stage) {
    this.stage = stage;
  }

  /**
   * Leaves stage null; the static factories use such instances only to resolve resources.
   */
  public WindowFXBeta() {
  }

  public Stage getStage() {
    return stage;
  }

  public void setStage(Stage stage) {
    this.stage = stage;
  }

  public Scene getScene() {
    return scene;
  }

  public void setScene(Scene scene) {
    this.scene = scene;
  }

  public static void loadScene(Stage stage,
      String sceneToLoad,
      LinkedHashMap<String, Object> initialisers) {
    // ControllerInitialiser gets the whole map before show; per-entry injection runs after show.
    // Any exception ends the call and is logged.
    try {
      WindowFXBeta wx = new WindowFXBeta(stage);
      
      Object ctrler = wx.loadContent(sceneToLoad);
      // Requires a ControllerInitialiser declared on the controller's own class with a parameter
      // of exactly LinkedHashMap; other signatures are logged as missing.
      wx.callMethod(ctrler, "ControllerInitialiser", initialisers);
      wx.getStage().show();
      wx.injectParameters(ctrler, initialisers);
    } catch (Exception ex) {
      // Failures are recorded through java.util.logging at SEVERE under this class's name.
      Logger.getLogger(WindowFXBeta.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  /**
   * Only a method declared on the controller's class itself is found, not an inherited one;
   * security and argument errors are swallowed without logging, and the rest are logged.
   */
  protected void callControllerInitialiser(Object ctrler, LinkedHashMap<String, Object> initialisers) {
    try {
      //Use Reflection so avoid having to hard-code a casting for each time
      if (AppUtils.hasMethod(ctrler, "ControllerInitialiser")) {
        ctrler.getClass().getDeclaredMethod("ControllerInitialiser", initialisers.getClass()).invoke(ctrler, initialisers);
      }
    } catch (SecurityException | IllegalArgumentException ex) {
    } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException ex) {
      Logger.getLogger(WindowFXBeta.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  /**
   * A second call returns the node already held, whatever nodeToLoad says, so the initialiser map
   * is applied only on the first load. IOException leaves node null and returns null.
   */
  public Node loadNode(LinkedHashMap<String, Object> initialisers, String nodeToLoad) {
    try {
      if (node != null) {
        return node;
      }
      loader = loaderFor(nodeToLoad);
      node = loader.load();
      controller = loader.getController();
      callControllerInitialiser(controller, initialisers);
    } catch (IOException e) {
      Logger.getLogger(WindowFXBeta.class.getName()).log(Level.SEVERE, null, e);
    }
    return node;
  }

  public void loadNodeContent(AnchorPane parentAnchorPane,
      LinkedHashMap<String, Object> initialisers,
      String nodeToLoad) {

    try {
      // Runs later on the JavaFX application thread, so this method returns before the view is
      // attached, and errors inside the lambda never reach this catch.
      Platform.runLater(() -> {
        // Loading comes before the pane is cleared, so when loadNode returns null the previous
        // children stay in place.
        Node viewer = loadNode(initialisers, nodeToLoad);
        if (viewer == null) {
          return;
        }
        // Pinning every edge at 0.0 makes the view resize with the parent pane.
        AnchorPane.setTopAnchor(viewer, 0.0);
        AnchorPane.setRightAnchor(viewer, 0.0);
        AnchorPane.setLeftAnchor(viewer, 0.0);
        AnchorPane.setBottomAnchor(viewer, 0.0);
        parentAnchorPane.getChildren().clear();
        parentAnchorPane.getChildren().add(viewer);
        parentAnchorPane.toFront();
        
      });
      
    } catch (Exception e) {
      System.out.println("Error: WindowFX LoadNodeContent Failed:" + e.getMessage());
      e.printStackTrace();
    }

  }

  protected void initialise() {
    // Override in any subclass to implement any default instructions.
  }

  /**
   * The bare name is looked up in the runtime class's package; a non-VBox root raises
   * ClassCastException, which is not caught.
   */
  public VBox getSidePanel() {
    try {
      VBox vbox = (VBox) FXMLLoader.load(getClass().getResource("SidePanelContent" + ".fxml"));
      return vbox;
    } catch (IOException ex) {
      Logger.getLogger(WindowFXBeta.class.getName()).log(Level.SEVERE, null, ex);
      return null;
    }
  }

  /**
   * The resource is looked up relative to this class's package unless the path starts with a
   * slash. A missing file leaves the loader without a location, so the failure appears only at
   * load().
   */
  public static FXMLLoader createLoader(String path) {
    WindowFXBeta wx = new WindowFXBeta();
    return new FXMLLoader(wx.getClass().getResource(path));
  }
  
  /**
   * layoutDir and viewName are concatenated directly; for example, "views/" plus "Login.fxml"
   * gives "views/Login.fxml".
   */
  public static FXMLLoader createViewLoader(String viewName) {
    WindowFXBeta wx = new WindowFXBeta();
    String fullPath=ViewManager.layoutDir+viewName;
    return new FXMLLoader(wx.getClass().getResource(fullPath));
  }

  public static void openWindow(String title,
      Stage monitor,
      String toOpen,
      LinkedHashMap<String, Object> initialisers) {

    try {
      WindowFXBeta wx = new WindowFXBeta(monitor);
      FXMLLoader loader = wx.loaderFor(toOpen);
      Parent root = loader.load();
      Object controller = wx.getControllerOf(loader);
      // The new stage's owner, style and modality are set before show, the only point where JavaFX
      // accepts them.
      Stage toShow = new Stage();
      Scene scene = new Scene(root);
      int width = (int) Math.round(scene.getWidth());

      toShow.setTitle(title);
      toShow.setScene(scene);
      toShow.initOwner(wx.getStage());

      toShow.sizeToScene();
      toShow.setResizable(false);
      toShow.initStyle(StageStyle.UNIFIED);
      toShow.initModality(Modality.APPLICATION_MODAL);
      // Puts the left edge 400 pixels inside the owner's right edge at the owner's top; an owner
      // at x 50 that is 1000 wide gives x 650.
      toShow.setX(wx.getStage().getX() + (wx.getStage().getWidth() - 400));
      toShow.setY(wx.getStage().getY());
      toShow.show();
      // show() returns at once, so parameters arrive after the window is on screen; this path
      // never calls ControllerInitialiser.
      wx.injectParameters(controller, initialisers);

    } catch (IOException | SecurityException | IllegalArgumentException ex) {
      Logger.getLogger(WindowFXBeta.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  /**
   * Opens an application-modal, non-resizable window owned by currentStage, leaving its position
   * to JavaFX, then injects parameters after showing; no ControllerInitialiser call is made.
   */
  public static void openDialog(Stage currentStage, String title, String dialogToOpen,
      LinkedHashMap<String, Object> initialisers) {
    try {

      WindowFXBeta wx = new WindowFXBeta(currentStage);
      FXMLLoader loader = wx.loaderFor(dialogToOpen);
      Parent root = loader.load();
      Object ctrl = wx.getControllerOf(loader);
      Stage dialog = new Stage();
      Scene scene = new Scene(root);
      dialog.setTitle(title);
      dialog.setScene(scene);
      dialog.initOwner(wx.getStage());
      dialog.sizeToScene();
      dialog.setResizable(false);
      dialog.initStyle(StageStyle.UNIFIED);
      dialog.initModality(Modality.APPLICATION_MODAL);
      dialog.show();
      wx.injectParameters(ctrl, initialisers);

    } catch (IOException | SecurityException | IllegalArgumentException ex) {
      Logger.getLogger(WindowFXBeta.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  /**
   * Swaps the root of the stage's current scene, so a stage without a scene fails here, whereas
   * loadContent creates one. The new controller gets no initialisers.
   */
  public void switchContent(String path, String[] columnToSort) {
    try {

      FXMLLoader loader = loaderFor(path);
      Parent root = loader.load();
      Object ctrl = getControllerOf(loader);
      getStage().getScene().setRoot(root);

      getStage().show();

    } catch (IOException | SecurityException | IllegalArgumentException ex) {
      Logger.getLogger(WindowFXBeta.class.getName()).log(Level.SEVERE, null, ex);
    }

  }

  /**
   * Yields the loaded controller, or null after a load failure, which leaves the stage as it was.
   */
  public Object loadContent(String path) {
    Object controller = null;
    try {

      FXMLLoader loader = loaderFor(path);
      Parent root = loader.load();
      controller = getControllerOf(loader);

      Rectangle2D screenBounds = Screen.getPrimary().getVisualBounds();
      // Only a stage without a scene gets a new one, filled to the primary screen's visual bounds
      // and maximised; the GridPane is replaced by setRoot just below. A stage that already has a
      // scene keeps its size.
      if (getStage().getScene() == null) {
        getStage().setScene(new Scene(new GridPane()));
        getStage().setWidth(screenBounds.getWidth());
        getStage().setHeight(screenBounds.getHeight());
        getStage().setMaximized(true);
      }

      getStage().getScene().setRoot(root);

    } catch (IOException | SecurityException | IllegalArgumentException ex) {
      Logger.getLogger(WindowFXBeta.class.getName()).log(Level.SEVERE, null, ex);
    }
    return controller;
  }

  /**
   * Uses getClass(), so relative paths follow the package of whichever subclass is running.
   */
  public FXMLLoader loaderFor(String toload) {
    try {
      return new FXMLLoader(getClass().getResource(toload));
    } catch (SecurityException | IllegalArgumentException ex) {
    }
    return null;
  }

  /**
   * Valid only after load(), which creates the controller; null if the FXML declares none.
   */
  protected Object getControllerOf(FXMLLoader loader) {
    try {
      return loader.getController();
    } catch (SecurityException | IllegalArgumentException ex) {
      return null;
    }
  }

  /**
   * The lookup key is the map's runtime class, so a method declared with a Map or HashMap
   * parameter is not found and the failure is logged.
   */
  protected void callMethod(Object controller, String mainName, Object initialisers) {
    if (AppUtils.hasMethod(controller, mainName)) {
      try {
        //Use Reflection so avoid having to hard-code a casting for each time
        controller.getClass().getDeclaredMethod(mainName, initialisers.getClass()).invoke(controller, initialisers);
      } catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException
          | InvocationTargetException ex) {
        Logger.getLogger(WindowFXBeta.class.getName()).log(Level.SEVERE, null, ex);
      }
    }
  }

  /**
   * Keys are visited in insertion order. A null map is skipped, and the first exception stops the
   * loop and shows an error dialog.
   */
  protected void injectParameters(Object controller, LinkedHashMap<String, Object> initialisers) {
    try {
      if (initialisers != null) {
        for (String key : initialisers.keySet()) {
          Object val = initialisers.get(key);
          if (val == null) {
            //So if param is null, it will just call a method with the same name as the parameter and that method should require no parameter
            callNoArgMethod(controller, key);
          } else {
            injectMainByName(controller, key, val);
          }
        }
      }
    } catch (Exception e) {
      ViewManager.showErrorDialog(e);
    }
  }

  /**
   * Walks the declared methods in the unspecified order reflection returns and stops at the first
   * with a parameter of exactly the value's class. That method is invoked only when its name
   * contains setMain; otherwise the search ends with no call. Supertypes and primitives never
   * match, so a Double value skips a double parameter. A matched method taking several parameters
   * throws IllegalArgumentException, which is dropped.
   */
  protected void injectMainByName(Object controller, String mainName, Object value) {

    try {
      for (Method method : controller.getClass().getDeclaredMethods()) {
        Parameter[] params = method.getParameters();

        for (Parameter param : params) {
          if (param.getType() == value.getClass()) {
            if (method.getName().contains("setMain")) {
              method.invoke(controller, value);
            }
            return;
          }
        }
      }
    } catch (SecurityException | IllegalArgumentException ex) {
    } catch (IllegalAccessException | InvocationTargetException ex) {
      Logger.getLogger(WindowFXBeta.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  //Call the main method that has the same parameter type or class
  protected void injectMain(Object controller, Object value) {

    try {
      for (Method method : controller.getClass().getDeclaredMethods()) {
        Parameter[] params = method.getParameters();

        for (Parameter param : params) {
          if (param.getType() == value.getClass()) {
            if (method.getName().contains("setMain")) {
              method.invoke(controller, value);
            }
            return;
          }
        }
      }
    } catch (SecurityException | IllegalArgumentException ex) {
    } catch (IllegalAccessException ex) {
      Logger.getLogger(WindowFXBeta.class.getName()).log(Level.SEVERE, null, ex);
    } catch (InvocationTargetException ex) {
      Logger.getLogger(WindowFXBeta.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  /**
   * Any lookup or invocation error, including one thrown by the called method, is silently
   * discarded.
   */
  protected void callNoArgMethod(Object controller, String mainName) {
    if (AppUtils.hasMethod(controller, mainName)) {
      try {
        //Use Reflection so avoid having to hard-code a casting for each time
        controller.getClass().getDeclaredMethod(mainName).invoke(controller);
      } catch (NoSuchMethodException | SecurityException | IllegalArgumentException | IllegalAccessException
          | InvocationTargetException ex) {
      }
    }
  }

  /**
   * Insertion order is preserved so injectParameters delivers entries in the order they were
   * added.
   */
  public static LinkedHashMap<String, Object> newParameterMap() {
    return new LinkedHashMap<String, Object>();
  }
}
