package app.ui;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;

import javafx.animation.FadeTransition;
import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.util.Duration;

public class FrontPageController implements Initializable {

    @FXML
    private TextField SearchKeywordTextField;
    private LinkedHashMap<String, Object> parameters;
    private DashboardViewModel parentViewModel;
    private AdvertManager advertManager;
    @FXML
    private AnchorPane TextFiledWrapperAnchorPane;
    @FXML
    private Button DoorbellTrademarkButton;
    @FXML
    private ImageView DoorbellTrademarkImageView;
    @FXML
    private ImageView AdvertImageView;

    public AdvertManager getAdvertManager() {
        return advertManager;
    }

    public void setAdvertManager(AdvertManager advertManager) {
        this.advertManager = advertManager;
    }

    public TextField getSearchKeywordTextField() {
        return SearchKeywordTextField;
    }

    public void setSearchKeywordTextField(TextField SearchKeywordTextField) {
        this.SearchKeywordTextField = SearchKeywordTextField;
    }

    public LinkedHashMap<String, Object> getParameters() {
        return parameters;
    }

    public void setParameters(LinkedHashMap<String, Object> parameters) {
        this.parameters = parameters;
    }

    public DashboardViewModel getParentViewModel() {
        return parentViewModel;
    }

    public void setParentViewModel(DashboardViewModel parentViewModel) {
        this.parentViewModel = parentViewModel;
    }

    public ImageView getAdvertImageView() {
        return AdvertImageView;
    }

    public void setAdvertImageView(ImageView AdvertImageView) {
        this.AdvertImageView = AdvertImageView;
    }

    /**
     * Initializes the controller class.
     *
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        getAdvertImageView().setVisible(false);

        DoorbellTrademarkButton.addEventHandler(MouseEvent.MOUSE_ENTERED, new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {

                FadeTransition fade = new FadeTransition(Duration.millis(100), DoorbellTrademarkImageView);

                fade.setFromValue(1.0);
                fade.setToValue(.70);
                fade.play();

            }

        });

        DoorbellTrademarkButton.addEventHandler(MouseEvent.MOUSE_EXITED, new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                FadeTransition fade = new FadeTransition(Duration.millis(100), DoorbellTrademarkImageView);

                fade.setFromValue(.70);
                fade.setToValue(1.0);
                fade.play();

            }

        });

        SearchKeywordTextField.setOnMousePressed((MouseEvent event) -> {

            if (event.getButton() == MouseButton.SECONDARY) {
                event.consume();
            }

        });

        ContextMenu contextMenu = new ContextMenu();

        SearchKeywordTextField.setContextMenu(contextMenu);

    }

    public void ControllerInitialiser(LinkedHashMap<String, Object> parameters) {
        try {
            this.parameters = parameters;
            loadParentViewModel();
            SearchKeywordTextField.focusedProperty().addListener(new ChangeListener<Boolean>() {
                @Override
                public void changed(ObservableValue<? extends Boolean> observableValue, Boolean oldValue, Boolean newValue) {
                    if (newValue) {
                        parentViewModel.showLandingPage();

                    }
                }
            });
            getParentViewModel().setPageSize(1);
            loadAdvertImageAsync();

        } catch (Exception e) {

        }

    }

    protected final void loadParentViewModel() {
        try {
            if ((parameters != null) && (!parameters.isEmpty())) {
                parentViewModel = (!parameters.containsKey("ParentViewSectionViewModel") ? null : (DashboardViewModel) parameters.get("ParentViewSectionViewModel"));
                advertManager = parentViewModel.getAdvertManager();
            }
        } catch (Exception ex) {

            System.err.println("Now loading mediahouse bundles Error: ");

        }

    }

    @FXML
    private void onActionSearchKeyReleased(KeyEvent event) {

    }

    private void handleSearchAction(ActionEvent event) {
        try {
            parentViewModel.showLandingPage();
        } catch (Exception e) {

        }
    }

    private void handleSearchRetry(ActionEvent event) {

        try {
            parentViewModel.showLandingPage();
        } catch (Exception e) {

        }

    }

    protected void loadAdvertImage() {
        try {
            Image landingPageImage = Advert2.getLandingPageImage();
            if (!(landingPageImage instanceof Image)) {
                return;
            }
            getAdvertImageView().setImage(landingPageImage);
            showAdvertImage();
        } catch (Exception e) {

        }

    }

    public void loadAdvertImageAsync() {
        try {
            Advert2 advert = advertManager.nextLandingAdvert();
            if (advert == null) {
                return;
            }
            Image landingPageImage = advert.getImage();

            if (landingPageImage instanceof Image) {
                getAdvertImageView().setImage(landingPageImage);
                showAdvertImage();
                return;
            }
            // No cached image yet: load it in the background
            getParentViewModel().getMainExecutor().submit(() -> {
                Image loadedImage = advert.loadImage();

                if (loadedImage == null) {
                    hideAdvertImage();
                    return;
                } else {
                    Platform.runLater(() -> {
                        getAdvertImageView().setImage(loadedImage);

                    });
                    showAdvertImage();
                }
            });

        } catch (Exception e) {

        }

    }

    public void showAdvertImage() {
        try {
            Platform.runLater(() -> {
                getAdvertImageView().setVisible(true);
            });

        } catch (Exception e) {

        }
    }

    public void hideAdvertImage() {
        try {
            Platform.runLater(() -> {
                getAdvertImageView().setVisible(false);
            });

        } catch (Exception e) {

        }
    }

    @FXML
    private void onActionSearch(ActionEvent event) {
        try {
            parentViewModel.showLandingPage();
        } catch (Exception e) {

        }

    }

    @FXML
    private void onActionLoadMainLandingPage(ActionEvent event) {
        try {
            parentViewModel.showLandingPage();
        } catch (Exception e) {

        }
    }

}
