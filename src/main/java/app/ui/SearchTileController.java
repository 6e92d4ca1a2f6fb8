/*
 * Controls one result tile loaded from FXML. initialize clears the labels, hides the Wrapper
 * overlay, sets a default logo, and wires hover handlers that fade the overlay in and out and show
 * or clear the title on the section controller. The presenter then calls init with itself and a
 * ListingItem. showResult reads the item's payload as a Source, fills the labels and starts
 * loadImageAsync, which fetches the thumbnail on the app context's IO executor. Clicks go through
 * openDetails back to the presenter.
 */
package app.ui;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.animation.FadeTransition;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.text.Text;
import javafx.util.Duration;

public class SearchTileController implements Initializable {

    @FXML
    private Label TitleLabel;
    private ListingItem result;

    @FXML
    private ImageView bellerCorporateLogo;

    @FXML
    private Label secondaryDescriptionLabel;
    private DashboardViewModel appContext;
    private SearchResultsPresenter presenter;
    private SearchTileController controller;
    private ItemCache<ListingItem> resultsList;
    private boolean detailsOpened;
    public static String imageResourceName = "LittleBellerCellViewImage";

    public synchronized ImageView getBellerCorporateLogo() {
        return bellerCorporateLogo;
    }

    public synchronized void setBellerCorporateLogo(ImageView bellerCorporateLogo) {
        this.bellerCorporateLogo = bellerCorporateLogo;
    }

    /**
     * @return the result
     */
    public ListingItem getResult() {
        return result;
    }

    /**
     * @param result the result to set
     */
    public void setResult(ListingItem result) {
        this.result = result;
    }

    /**
     * @return the source
     */
    public Source getSource() {
        return source;
    }

    /**
     * @param source the source to set
     */
    public void setSource(Source source) {
        this.source = source;
    }

    @FXML
    private AnchorPane WrapperAnchorPane;

    @FXML
    private AnchorPane Wrapper;

    @FXML
    private Label IndexPositionLabel;
    /**
     * Set from the result's payload in showResult, then read by loadImageAsync and getSource.
     */
    private Source source;

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        TitleLabel.setText("");
        secondaryDescriptionLabel.setText("");
        controller = this;
         getBellerCorporateLogo().setCache(true);
        Wrapper.setVisible(false);

        // Wrapper is made visible when the 600 ms fade-in starts, so the fade is what shows. The
        // 700 ms fade-out below leaves it visible until the fade finishes.
        WrapperAnchorPane.addEventHandler(MouseEvent.MOUSE_ENTERED, event -> {
            showDescription();
            FadeTransition fadeTransition = new FadeTransition(Duration.millis(600), Wrapper);
            fadeTransition.setFromValue(0.0);
            fadeTransition.setToValue(1.0);
            fadeTransition.play();
            Wrapper.setVisible(true);
        });

        WrapperAnchorPane.addEventHandler(MouseEvent.MOUSE_EXITED, event -> {
            hideDescription();
            FadeTransition fadeTransition = new FadeTransition(Duration.millis(700), Wrapper);
            fadeTransition.setFromValue(1.0);
            fadeTransition.setToValue(0.0);
            // Hidden once the fade ends, unless the pointer came back meanwhile.
            fadeTransition.setOnFinished(e -> Wrapper.setVisible(WrapperAnchorPane.isHover()));
            fadeTransition.play();
        });

        // The default image shows until loadImageAsync replaces it.
        getBellerCorporateLogo().setImage(ImageCache.getDefaultImage());
    }

    public void init(SearchResultsPresenter presenter, ListingItem result) {
        try {
            this.presenter = presenter;
            this.appContext = presenter.getAppContext();
            // A null result keeps the presenter and app context but leaves the tile blank.
            if (result == null) {
                System.err.println("_SearchResultsViewViewModel Is good.");
            } else {
                this.result = result;
                showResult(result);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void update(ListingItem result) {
        try {
            if (result == null) {
                return;
            }
            showResult(result);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public synchronized void showResult(ListingItem result) {

        try {
            this.result = result;
            // The payload must be a Source. Any other type throws before any label changes, and
            // the catch below leaves the tile as it was.
            this.source = (Source) this.result.getPayload();
            String indexTxt = "#" + result.getRank();
            TitleLabel.setText(source.getShortName());
            IndexPositionLabel.setText("");
            String description = source.getShortDescription(60).toUpperCase();
            // getValueSafe returns an empty string for a null value, so trim never receives null.
            String secondaryDescription = source.getIndustry().getValueSafe().trim();

            secondaryDescriptionLabel.setText("" + secondaryDescription);
            if (!description.isEmpty()) {

            }
            // Started after the labels are set, so the text appears before the thumbnail.
            loadImageAsync();
        } catch (Exception ex) {

        }

    }

    protected void fitText(String title) {

        try {
            TextStyles.styleSegoeText(new Text(title), 15);
        } catch (Exception ex) {
        }

    }

    public synchronized void loadImageAsync() {
        try {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    // The session is attached to the Source before the thumbnail is checked and
                    // loaded.
                    DatabaseManager mDatabaseManager = appContext.getMain().getSession();
                    source.setDatabase(mDatabaseManager);

                    if (!source.hasThumbRecord()) {
                        return;
                    }

                    // The image is cached under the source id. A null image leaves the default
                    // logo in place.
                    Image img = ImageCache.cacheImage(source.getSourceId().getValueSafe(), source.loadThumbImage());
                    if (img == null) {
                        return;
                    }
                    CommonUtils.setImageAsync(getBellerCorporateLogo(), img, true);

                }
            };
            // The task reads source and appContext when it runs, not when it is queued, so a later
            // showResult can change which source it loads.
            appContext.getIoExecutor().submit(task);
        } catch (Exception ex) {

        }
    }

    private void handleAction(ActionEvent event) {
        try {
            openDetails();
        } catch (Exception ex) {
        }
    }

    public void showDescription() {
        try {
            // Before init, presenter is null; the exception is caught and the label stays
            // unchanged.
            presenter.getMainController().getHoveredSourceLabel().setText(result.getTitleProperty().getValueSafe());
        } catch (Exception ex) {
        }
    }

    public void hideDescription() {
        try {
            presenter.getMainController().getHoveredSourceLabel().setText("");
        } catch (Exception ex) {
        }
    }

    /**
     * The mouse handler here and the action handler below both lead to openDetails.
     */
    @FXML
    private void OnActionOpenSelectedDetails(MouseEvent event) {
        openDetails();
    }

    /**
     * The search view model is prepared and marked as navigating before the presenter promotes
     * this result and opens its search results.
     */
    public void openDetails() {
        try {
            presenter.getLandingViewModel().getSearchViewModel().clearSearch();
            presenter.getLandingViewModel().getSearchViewModel().setNavigating(true);
            presenter.addResult(result);
        } catch (Exception ex) {

        }
    }

    @FXML
    private void onActionLoadMoreDetails(ActionEvent event) {
        openDetails();
    }

}
