package app.ui;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;

/**
 * An advert row in the search results: the advert's image and title.
 */
public class AdvertCellController {

    @FXML
    private ImageView AdvertImageView;
    @FXML
    private Label AdvertTitleLabel;

    /**
     * The item's payload is the Advert2 it was made from; its image is the one loaded with it, or
     * else the one at its URL.
     */
    public void init(SearchResultsViewModel viewModel, ListingItem item) {
        try {
            Advert2 advert = (Advert2) item.getPayload();
            AdvertTitleLabel.setText(item.getTitleProperty().getValueSafe());
            AdvertImageView.setImage(advert.loadImage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
