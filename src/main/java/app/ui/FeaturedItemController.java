/*
 * Drives one featured listing card. initialize runs after FXML injection: it blanks the text and
 * hides the highlight, then wires hover fades. init must follow it, because init receives the view
 * model and ListingItem, sets the icons, casts the payload to Source and fills the text. It then
 * submits a background task that loads the logo thumbnail and the banner through ImageCache. The
 * item field, set by init, is shared by refreshContent and both loaders, which all synchronize on
 * this controller.
 */
package app.ui;

import app.Main;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.animation.FadeTransition;
import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;
import javafx.util.Duration;

@SuppressWarnings("all")
public class FeaturedItemController implements Initializable
{
  @FXML
  private AnchorPane Wrapper;

  @FXML
  private AnchorPane HighlightAnchorPane;

  @FXML
  private Text TitleLabel;

  @FXML
  private ImageView bellerCorporateLogo;

  @FXML
  private Label secondaryDescriptionLabel;

  @FXML
  private TextFlow DescriptionText;

  @FXML
  private ImageView LocationIconImageView;

  @FXML
  private ImageView FeaturedBannerBanner;
  
  private Source item;
  
  private ListingItem itemSource;
  
  private SearchResultsViewModel appContext;
  
  private FeaturedItemController  controller;

  public Source getItem()
  {
    return item;
  }

  public void setItem(Source item)
  {
    this.item = item;
  }

  public ListingItem getItemSource()
  {
    return itemSource;
  }

  public void setItemSource(ListingItem itemSource)
  {
    this.itemSource = itemSource;
  }

  public FeaturedItemController getController()
  {
    return controller;
  }

  public void setController(FeaturedItemController controller)
  {
    this.controller = controller;
  }

  public SearchResultsViewModel getAppContext()
  {
    return appContext;
  }

  public void setAppContext(SearchResultsViewModel appContext)
  {
    this.appContext = appContext;
  }

  @FXML
  private ImageView VerificationButton;

  public AnchorPane getWrapper()
  {
    return Wrapper;
  }

  public void setWrapper(AnchorPane wrapper)
  {
    this.Wrapper = wrapper;
  }

  public AnchorPane getHighlightAnchorPane()
  {
    return HighlightAnchorPane;
  }

  public void setHighlightAnchorPane(AnchorPane highlightAnchorPane)
  {
    this.HighlightAnchorPane = highlightAnchorPane;
  }

  public Text getTitleLabel()
  {
    return TitleLabel;
  }

  public void setTitleLabel(Text titleLabel)
  {
    this.TitleLabel = titleLabel;
  }

  public ImageView getVerificationButton()
  {
    return VerificationButton;
  }

  public void setVerificationButton(ImageView verificationButton)
  {
    this.VerificationButton = verificationButton;
  }

  public ImageView getCorporateLogo()
  {
    return bellerCorporateLogo;
  }

  public void setCorporateLogo(ImageView bellerCorporateLogo)
  {
    this.bellerCorporateLogo = bellerCorporateLogo;
  }

  public Label getSecondaryDescriptionLabel()
  {
    return secondaryDescriptionLabel;
  }

  public void setSecondaryDescriptionLabel(Label secondaryDescriptionLabel)
  {
    this.secondaryDescriptionLabel = secondaryDescriptionLabel;
  }

  public TextFlow getDescriptionText()
  {
    return DescriptionText;
  }

  public void setDescriptionText(TextFlow descriptionText)
  {
    this.DescriptionText = descriptionText;
  }

  public ImageView getLocationIconImageView()
  {
    return LocationIconImageView;
  }

  public void setLocationIconImageView(ImageView locationIconImageView)
  {
    this.LocationIconImageView = locationIconImageView;
  }

  public ImageView getFeaturedBannerBanner()
  {
    return FeaturedBannerBanner;
  }

  public void setFeaturedBannerBanner(ImageView featuredBannerBanner)
  {
    this.FeaturedBannerBanner = featuredBannerBanner;
  }

  @Override
  public void initialize(URL url, ResourceBundle rb)
  {
    // The highlight starts hidden and is only shown while the pointer is over Wrapper.
    HighlightAnchorPane.setVisible(false);

    TitleLabel.setText(
            "");

    // This is the only place the flow is cleared; addDescriptionText only appends.
    DescriptionText.getChildren().clear();

    secondaryDescriptionLabel.setText("");

    controller = this;
    
    Wrapper.addEventHandler(MouseEvent.MOUSE_ENTERED, new EventHandler<MouseEvent>()
    {

      @Override
      public void handle(MouseEvent arg0)
      {
        // Fade-in takes 500 ms from opacity 0, so the pane is transparent when it is made visible
        // just after play starts.
        FadeTransition ft = new FadeTransition(Duration.millis(500), getHighlightAnchorPane());
        ft.setFromValue(0.0);
        ft.setToValue(1.0);
        ft.play();
        getHighlightAnchorPane().setVisible(true);
      }
    });


    Wrapper.addEventHandler(MouseEvent.MOUSE_EXITED, new EventHandler<MouseEvent>()
    {

      @Override
      public void handle(MouseEvent arg0)
      {
        // Fade-out takes 700 ms, slower than the 500 ms fade-in.
        FadeTransition ft = new FadeTransition(Duration.millis(700), getHighlightAnchorPane());
        ft.setFromValue(1.0);
        ft.setToValue(0.0);
        // Hidden once the fade-out ends, so the fade is seen.
        ft.setOnFinished(e -> getHighlightAnchorPane().setVisible(false));
        ft.play();
      }
    });
  }

  protected void addDescriptionText(String description)
  {
    try
    {
      // Each call appends one more styled segment, so calling refreshContent again adds text
      // instead of replacing it.
      Text descriptionSegment = TextStyles.styleSegoeText(new Text(description), 15);
      getDescriptionText().getChildren().add(descriptionSegment);
    }
    catch (Exception e)
    { }
  }

  public void init(SearchResultsViewModel appContext, ListingItem source)
  {
    try
    {
      // The location icon is hidden up front and shown again only by refreshContent, when an
      // address is present.
      getLocationIconImageView().setVisible(false);
      
      this.appContext = appContext;
      this.itemSource = source;
      
      // With a null source the card keeps blank text and a hidden icon, and no images are
      // requested.
      if (itemSource == null) return;
      
      // The icons come through a chain of view-model getters. A null link throws, and the catch
      // then skips every later step, including content and images.
      getVerificationButton().setImage(
              this.getAppContext().getLandingViewModel().getParentViewModel().getImageResources().getVerifiedIcon());

      getLocationIconImageView().setImage(
              this.getAppContext().getLandingViewModel().getParentViewModel().getImageResources().getLocationIcon());

      // The payload must be a Source, or the cast throws and init ends before any content is
      // filled.
      this.item = (Source) itemSource.getPayload();

      refreshContent();

      loadImagesAsync();
    }
    catch (Exception e)
    { }
  }

  protected synchronized void refreshContent()
  {
    try
    {
      if (item == null) return;
      
      // A null item returns before this, so the title keeps the blank text set in initialize.
      TitleLabel.setText((item.getShortName()));

      final String shortDescription = item.getShortDescription(40);
      addDescriptionText(shortDescription);
      
      String address = item.getTrimmedAddress(50);
      // For example, "  12 main st " becomes "12 MAIN ST". An address that is empty after trimming
      // leaves the icon hidden and the label empty.
      address = address.toUpperCase().trim();
      if (!address.isEmpty())
      {
        getLocationIconImageView().setVisible(true);
        getSecondaryDescriptionLabel().setText("" + address);
      }
    }
    catch (Exception e)
    { }
  }

  public synchronized void loadCoverImage()
  {
    try
    {
      // The item is given the remote session before it is asked whether a thumbnail record exists.
      DatabaseManager remoteSession = this.getAppContext().getLandingViewModel().getParentViewModel().getMain().getRemoteSession();
      this.item.setDatabase(remoteSession);

      if (!this.item.hasThumbRecord()) return;
      
      // The image is cached under the source id string. A null result returns early and leaves the
      // logo image unchanged.
      Image sourceImage = ImageCache.cacheImage(this.item.getSourceId().getValueSafe(), this.item.loadThumbImage());
      if (sourceImage == null)
      {
        return;
      }
      CommonUtils.setImageAsync(this.getCorporateLogo(), sourceImage, true);
    }
    catch (Exception e)
    { }
  }

  public synchronized void loadImagesAsync()
  {
    try
    {
      // Both images are loaded off the calling thread
      Runnable task
              = () ->
              {
                // The cover loads before the banner in the same task, and each takes this
                // controller's lock in turn.
                loadCoverImage();
                loadBannerImage();
              };
      
      // A rejection or a null link in the chain is caught, so no image is loaded and nothing is
      // reported.
      this.getAppContext().getLandingViewModel().getParentViewModel().getMainExecutor().submit(task);
    }
    catch (Exception e)
    { }
  }

  protected synchronized void loadBannerImage()
  {
    try
    {
      final String token = this.item.getSourceId().getValueSafe();

      // A cached alternate image for this token skips the database and is shown directly.
      Image altCached = ImageCache.getAltCached(token);
      if (altCached != null)
      {
        // The width change is posted to the FX thread because this method runs on the executor
        // thread.
        Platform.runLater(() -> getFeaturedBannerBanner().setFitWidth(420));
        
        CommonUtils.setImageAsync(getFeaturedBannerBanner(), altCached, true);
        return;
      }

      Main main = appContext.getLandingViewModel().getParentViewModel().getMain();
      this.item.setDatabase(main.getRemoteSession());

      Image loadBannerImage = this.item.loadBannerImage();
      // The card shows the image returned by cacheAltImage, not the freshly loaded one.
      Image altImage = ImageCache.cacheAltImage(token, loadBannerImage);

      Platform.runLater(() -> getFeaturedBannerBanner().setFitWidth(420));
      CommonUtils.setImageAsync(getFeaturedBannerBanner(), altImage, true);
    }
    catch (Exception e)
    { 
      // This method prints failures, while every other catch block in this class is empty.
      e.printStackTrace();
    }
  }
}
