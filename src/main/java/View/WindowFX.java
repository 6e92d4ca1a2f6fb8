/*
 * Loads FXML views into JavaFX stages, anchor panes and new owned windows, then passes values to
 * their controllers by reflection. Static entry points build a short-lived instance around a
 * stage, load the view through loaderFor, and hand the controller and an ordered parameter map to
 * the reflective helpers. ControllerInitialiser receives the whole map before the stage is shown.
 * Afterwards injectParameters walks each entry, calling a no-argument method for a null value and
 * otherwise a setMain method chosen by the value's class. loadNode keeps its loader, node and
 * controller in fields, so one instance caches one embedded view.
 */
package View;

import app.ui.AppLogger;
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

public class WindowFX {

  /**
   * Window that loadContent, switchContent and loadScene fill, and that openWindow and openDialog
   * use as owner; openWindow also uses it as the anchor for placement.
   */
  private Stage stage;
  private Scene scene;
  /**
   * Set by the first successful loadNode call and reused afterward; together with node and
   * controller it forms the cache of the embedded view.
   */
  private FXMLLoader loader;
  private Node node;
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

  public WindowFX(Stage stage) {
    this.stage = stage;
  }

  /**
   * Used by the static loader factories only for resource lookup, so stage stays null in those
   * instances.
   */
  public WindowFX() {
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

  /**
   * Any exception from loading, initialising or injection ends the call and is passed to
   * AppLogger. The stage is shown before injection runs, so setMain methods act on a window that
   * is already visible.
   */
  public static void loadScene(Stage stage,
      String sceneToLoad,
      LinkedHashMap<String, Object> initialisers) {
    try {
      WindowFX wx = new WindowFX(stage);
      
      Object ctrler = wx.loadContent(sceneToLoad);
      wx.callMethod(ctrler, "ControllerInitialiser", initialisers);
      wx.getStage().show();
      wx.injectParameters(ctrler, initialisers);
    } catch (Exception e) {
      AppLogger.logException(e, "Experiencing problem with loading loadScene");
    }
  }

  /**
   * The lookup needs a method declared directly on the controller's class whose parameter type is
   * exactly the map's runtime class, LinkedHashMap; a ControllerInitialiser(Map) would not match,
   * and the NoSuchMethodException is logged. Security and argument errors are dropped without
   * logging.
   */
  protected void callControllerInitialiser(Object ctrler, LinkedHashMap<String, Object> initialisers) {
    try {
      //Use Reflection so avoid having to hard-code a casting for each time
      if (AppUtils.hasMethod(ctrler, "ControllerInitialiser")) {
        ctrler.getClass().getDeclaredMethod("ControllerInitialiser", initialisers.getClass()).invoke(ctrler, initialisers);
      }
    } catch (SecurityException | IllegalArgumentException ex) {
    } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException ex) {
      Logger.getLogger(WindowFX.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  /**
   * Returns the cached node when one exists, even if nodeToLoad differs, so each instance loads at
   * most one view and runs its ControllerInitialiser once. On IOException the node stays null and
   * null is returned.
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
      Logger.getLogger(WindowFX.class.getName()).log(Level.SEVERE, null, e);
    }
    return node;
  }

  public void loadNodeContent(AnchorPane parentAnchorPane,
      LinkedHashMap<String, Object> initialisers,
      String nodeToLoad) {

    try {
      // The work is deferred to the JavaFX application thread; exceptions thrown inside the lambda
      // surface there and not in this catch, which only covers scheduling.
      Platform.runLater(() -> {
        // The pane is emptied before loading, so if loadNode returns null the pane is left with no
        // children.
        parentAnchorPane.getChildren().clear();
        Node viewer = loadNode(initialisers, nodeToLoad);
        if (viewer == null) {
          return;
        }
        // Zero anchors on all four sides stretch the view to fill the parent pane.
        AnchorPane.setTopAnchor(viewer, 0.0);
        AnchorPane.setRightAnchor(viewer, 0.0);
        AnchorPane.setLeftAnchor(viewer, 0.0);
        AnchorPane.setBottomAnchor(viewer, 0.0);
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
   * The relative name resolves against the package of the runtime class, so a subclass in another
   * package looks there. A root that is not a VBox gives a ClassCastException, which is not
   * caught.
   */
  public VBox getSidePanel() {
    try {
      VBox vbox = (VBox) FXMLLoader.load(getClass().getResource("SidePanelContent" + ".fxml"));
      return vbox;
    } catch (IOException ex) {
      Logger.getLogger(WindowFX.class.getName()).log(Level.SEVERE, null, ex);
      return null;
    }
  }

  /**
   * A path without a leading slash resolves against this class's package; a missing resource gives
   * a null location, so the failure appears only when load() is called.
   */
  public static FXMLLoader createLoader(String path) {
    WindowFX wx = new WindowFX();
    return new FXMLLoader(wx.getClass().getResource(path));
  }
  
  /**
   * The prefix is joined as plain text with no separator added; for example, a directory
   * "layouts/" and "Main.fxml" give "layouts/Main.fxml".
   */
  public static FXMLLoader createViewLoader(String viewName) {
    WindowFX wx = new WindowFX();
    String fullPath=ViewManager.layoutDir+viewName;
    return new FXMLLoader(wx.getClass().getResource(fullPath));
  }

  /**
   * initOwner, initStyle and initModality must run before show, because JavaFX rejects them on a
   * shown stage. Application modality blocks input to every other window of the application while
   * this one is open.
   */
  public static void openWindow(String title,
      Stage monitor,
      String toOpen,
      LinkedHashMap<String, Object> initialisers) {

    try {
      WindowFX wx = new WindowFX(monitor);
      FXMLLoader loader = wx.loaderFor(toOpen);
      Parent root = loader.load();
      Object controller = wx.getControllerOf(loader);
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
      // Places the window's left edge 400 pixels left of the owner's right edge, top-aligned with
      // it; an owner at x 100 that is 1200 wide gives x 900.
      toShow.setX(wx.getStage().getX() + (wx.getStage().getWidth() - 400));
      toShow.setY(wx.getStage().getY());
      toShow.show();
      // show() does not wait for the window to close, so injection runs as soon as it appears; no
      // ControllerInitialiser call is made on this path.
      wx.injectParameters(controller, initialisers);

    } catch (IOException | SecurityException | IllegalArgumentException ex) {
      Logger.getLogger(WindowFX.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  /**
   * Follows the same steps as openWindow without explicit placement. Injection again follows show,
   * and no ControllerInitialiser call is made.
   */
  public static void openDialog(Stage currentStage, String title, String dialogToOpen,
      LinkedHashMap<String, Object> initialisers) {
    try {

      WindowFX wx = new WindowFX(currentStage);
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
      Logger.getLogger(WindowFX.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  /**
   * Replaces only the root of the stage's existing scene, so the stage must already have a scene,
   * unlike loadContent, which creates one. The loaded controller receives no initialiser or
   * parameters here.
   */
  public void switchContent(String path, String[] columnToSort) {
    try {

      FXMLLoader loader = loaderFor(path);
      Parent root = loader.load();
      Object ctrl = getControllerOf(loader);
      getStage().getScene().setRoot(root);

      getStage().show();

    } catch (IOException | SecurityException | IllegalArgumentException ex) {
      Logger.getLogger(WindowFX.class.getName()).log(Level.SEVERE, null, ex);
    }

  }

  /**
   * Returns the new view's controller, or null when loading fails, in which case the stage is left
   * unchanged.
   */
  public Object loadContent(String path) {
    Object controller = null;
    try {

      FXMLLoader loader = loaderFor(path);
      Parent root = loader.load();
      controller = getControllerOf(loader);

      Rectangle2D screenBounds = Screen.getPrimary().getVisualBounds();
      // A scene is created only on first use, sized to the primary screen's visual bounds and
      // maximised; the GridPane is a placeholder that setRoot replaces right after. Later calls
      // keep the stage's size and swap only the root.
      if (getStage().getScene() == null) {
        getStage().setScene(new Scene(new GridPane()));
        getStage().setWidth(screenBounds.getWidth());
        getStage().setHeight(screenBounds.getHeight());
        getStage().setMaximized(true);
      }

      getStage().getScene().setRoot(root);

    } catch (IOException | SecurityException | IllegalArgumentException ex) {
      Logger.getLogger(WindowFX.class.getName()).log(Level.SEVERE, null, ex);
    }
    return controller;
  }

  /**
   * Resolves through getClass(), so a subclass's package decides where relative paths are looked
   * up.
   */
  public FXMLLoader loaderFor(String toload) {
    try {
      return new FXMLLoader(getClass().getResource(toload));
    } catch (SecurityException | IllegalArgumentException ex) {
    }
    return null;
  }

  /**
   * Returns the controller created by load(), so it must be called after load(); it is null when
   * the FXML names no controller.
   */
  protected Object getControllerOf(FXMLLoader loader) {
    try {
      return loader.getController();
    } catch (SecurityException | IllegalArgumentException ex) {
      return null;
    }
  }

  /**
   * The parameter type is matched against initialisers.getClass(), the exact runtime class. Once
   * hasMethod reports the method, a null map throws NullPointerException past these catches; in
   * loadScene that lands in the outer catch.
   */
  protected void callMethod(Object controller, String mainName, Object initialisers) {
    if (AppUtils.hasMethod(controller, mainName)) {
      try {
        //Use Reflection so avoid having to hard-code a casting for each time
        controller.getClass().getDeclaredMethod(mainName, initialisers.getClass()).invoke(controller, initialisers);
      } catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException
          | InvocationTargetException ex) {
        Logger.getLogger(WindowFX.class.getName()).log(Level.SEVERE, null, ex);
      }
    }
  }

  /**
   * Entries are processed in insertion order, so earlier keys reach the controller first. A null
   * map does nothing, and any exception aborts the remaining entries and opens an error dialog.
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
   * Scans declared methods, which reflection returns in no particular order, and stops at the
   * first method with any parameter whose type equals the value's exact class. It invokes that
   * method only if its name contains setMain, so a non-setMain match ends the search without a
   * call. A subclass or primitive type never matches: an Integer value does not match an int
   * parameter. A matched method with more than one parameter makes invoke throw
   * IllegalArgumentException, which is dropped.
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
      Logger.getLogger(WindowFX.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  //Call the main method that has the same parameter type or class
  protected void injectMain(Object controller, Object value) {

    // Matches exactly like injectMainByName and returns after the first declared method with a
    // parameter of the value's class, whether or not it was called.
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
      Logger.getLogger(WindowFX.class.getName()).log(Level.SEVERE, null, ex);
    } catch (InvocationTargetException ex) {
      Logger.getLogger(WindowFX.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  /**
   * Failures of lookup or invocation, including exceptions thrown by the called method, are
   * dropped without logging.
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
   * A LinkedHashMap keeps the insertion order that injectParameters relies on.
   */
  public static LinkedHashMap<String, Object> newParameterMap() {
    return new LinkedHashMap<String, Object>();
  }
}
