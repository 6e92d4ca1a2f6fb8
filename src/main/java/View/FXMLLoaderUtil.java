/*
 * loadFxml keeps its loader and loaded root in fields for the getters, while loadController uses a
 * throwaway loader and returns only the controller.
 */
package View;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;

public class FXMLLoaderUtil
{
  private Parent root;
  private FXMLLoader loader;

  public Parent getRoot()
  {
    return root;
  }

  public void setRoot(Parent root)
  {
    this.root = root;
  }

  public FXMLLoader getLoader()
  {
    return loader;
  }

  public void setLoader(FXMLLoader loader)
  {
    this.loader = loader;
  }
  
  public void loadFxml(String fxmlFile)
  {
    try
    {
      loader = new FXMLLoader(FXMLLoaderUtil.class.getResource(fxmlFile));
      // If loading throws, the loader field already holds the new loader but root keeps its
      // previous value.
      root = loader.load();
    }
    catch (IOException e)
    { }
  }
  
  public <T> T loadController(String fxmlFile) throws IOException
  {
    FXMLLoader createdLoader = new FXMLLoader(FXMLLoaderUtil.class.getResource(fxmlFile));
    createdLoader.load();
    // The generic return is unchecked, so a wrong type argument fails with ClassCastException at
    // the caller.
    return createdLoader.getController();
  }
}
