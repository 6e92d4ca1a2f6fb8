/*
 * Acts as the controller for an FXML layout of icons. FXMLLoader injects an anchor pane and six
 * image views by matching each fx:id to a field name. The getters then let other code read those
 * views and their images. Injection is done before initialize runs, and initialize adds no setup.
 */
package app.ui;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;

public class IconPaneController implements Initializable {

    @FXML
    private AnchorPane Wrapper;

    @FXML
    private ImageView LocationIconImage;

    @FXML
    private ImageView BeddingIconImage;

    @FXML
    private ImageView CancelIconImage;

    @FXML
    private ImageView SearchIconImage;

    @FXML
    private ImageView VerifiedIconButton;

    @FXML
    private ImageView NavigationIconButton;

    /**
     * Left empty because the injected fields need no further wiring.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {

    }

    /**
     * The image getters read from the stored view, so they throw NullPointerException if called
     * before FXML loading, or after a setter stored null.
     */
    public Image getLocationIcon() {
        return LocationIconImage.getImage();
    }

    /**
     * The setters only swap the field. A node already in the scene graph is unchanged, and later
     * getters read from the new view.
     */
    public void setLocationIconImage(ImageView icon) {
        LocationIconImage = icon;
    }

    public Image getBeddingIcon() {
        return BeddingIconImage.getImage();
    }

    public void setBeddingIconImage(ImageView bIcon) {
        BeddingIconImage = bIcon;
    }

    public AnchorPane getWrapper() {
        return Wrapper;
    }

    public void setWrapper(AnchorPane mWrapper) {
        Wrapper = mWrapper;
    }

    public ImageView getCancelIconImage() {
        return CancelIconImage;
    }

    public void setCancelIconImage(ImageView cIcon) {
        CancelIconImage = cIcon;
    }

    public ImageView getSearchIconImage() {
        return SearchIconImage;
    }

    public void setSearchIconImage(ImageView mSearchIconImage) {
        SearchIconImage = mSearchIconImage;
    }

    public Image getSearchIcon() {
        return getSearchIconImage().getImage();
    }

    public Image getCancelIcon() {
        return getCancelIconImage().getImage();
    }

    public ImageView getVerifiedIconButton() {
        return VerifiedIconButton;
    }

    public void setVerifiedIconButton(ImageView mIcon) {
        VerifiedIconButton = mIcon;
    }

    public Image getVerifiedIcon() {
        return VerifiedIconButton.getImage();
    }

    public ImageView getNavigationIconButton() {
        return NavigationIconButton;
    }

    public void setNavigationIconButton(ImageView mIcon) {
        NavigationIconButton = mIcon;
    }

    public Image getNavigationIcon() {
        return NavigationIconButton.getImage();
    }

}
