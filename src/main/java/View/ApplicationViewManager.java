/*
 * Keeps the application's Stage and Application and offers helpers to build an FXMLLoader from a
 * classpath resource, load its root node, read its controller and size the stage to the primary
 * screen. Each helper catches the exceptions it lists and returns null in that case, so callers
 * must check for null. Call loadRoot before getLoaderController, since an FXMLLoader creates the
 * controller while loading.
 */
package View;

import java.io.IOException;
import java.util.LinkedHashMap;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Rectangle2D;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.layout.GridPane;
import javafx.stage.Screen;
import javafx.stage.Stage;

public class ApplicationViewManager
{
  private Scene scene;

  private Parent root;

  private Object controller;

  private boolean loaded;

  private FXMLLoader loader;

  private LinkedHashMap<String, Object> objectsByName;

  public Scene getScene()
  {
    return scene;
  }

  public void setScene(Scene scene)
  {
    this.scene = scene;
  }
  
  private Stage stage;
  
  private Application application;

  public Stage getStage()
  {
    return stage;
  }

  public void setStage(Stage stage)
  {
    this.stage = stage;
  }
  
  public Application getApplication()
  {
    return application;
  }
  
  public void setApplication(Application app)
  {
    this.application = app;
  }

  public ApplicationViewManager(Stage stage, Application app)
  {
    this.stage = stage;
    this.application = app;
  }
  
  public FXMLLoader createLoader(String path)
  {
    try
    {
      // A path without a leading slash is resolved relative to the package of the runtime class,
      // which may be a subclass.
      return new FXMLLoader(this.getClass().getResource(path));
    }
    catch (SecurityException | IllegalArgumentException e)
    {
    }
    return null;
  }

  protected Object getLoaderController(FXMLLoader loader)
  {
    try
    {
      // Returns null when no load has run yet or the FXML declares no controller.
      return loader.getController();
    }
    catch (SecurityException | IllegalArgumentException e)
    {
    }
    return null;
  }

  protected Parent loadRoot(FXMLLoader loader)
  {
    try
    {
      return loader.load();
    }
    catch (IOException e)
    {
    }
    return null;
  }

  protected void maximizeStage(FXMLLoader loader)
  {
    try
    {
      Screen screen = Screen.getPrimary();
      Rectangle2D bounds = screen.getVisualBounds();

      {
        // This test is false only when scene is null; a new empty Scene over a GridPane is then
        // stored in the field but not set on the stage.
        if (!(scene instanceof Scene))
        {
          {
            GridPane parent = new GridPane();
            scene = new Scene(parent);
          }
        }

        // The size is set to the visual bounds, which leave out areas such as a taskbar, before
        // the maximized flag is set.
        this.getStage().setWidth(bounds.getWidth());
        this.getStage().setHeight(bounds.getHeight());
        this.getStage().setMaximized(true);
      }
    }
    catch (Exception e)
    {
    }

  }
}
