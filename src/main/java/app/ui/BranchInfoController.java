package app.ui;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.animation.FadeTransition;
import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.text.Text;
import javafx.util.Duration;

/**
 * Controller for one row in a results list. It highlights the row on hover, when its item is
 * selected in the results table, when the item is flagged, or when its enabled property becomes
 * true.
 */
public class BranchInfoController implements Initializable {

    @FXML
    private AnchorPane Wrapper;
    @FXML
    private AnchorPane HighlightAnchorPane;
    @FXML
    private Text BranchPrimaryLabel;

    private BranchListPresenter presenter;
    private ListingItem branch;
    private Source details;
    @FXML
    private ImageView VerificationButton;
    @FXML
    private Label secondaryDescriptionLabel;
    @FXML
    private ImageView NavigationIconButton;

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // The highlight and navigation icon start hidden and appear only through the handlers and
        // bindings below.
        HighlightAnchorPane.setVisible(false);
        NavigationIconButton.setVisible(false);

        secondaryDescriptionLabel.setText("");

        Wrapper.addEventHandler(javafx.scene.input.MouseEvent.MOUSE_ENTERED, new EventHandler<javafx.scene.input.MouseEvent>() {
            @Override
            public void handle(javafx.scene.input.MouseEvent event) {
                // Hover does nothing while this row's item is the presenter's current item, so the
                // hover fade cannot disturb that highlight. This needs init to have set presenter
                // first.
                if (presenter.isSameItem(branch)) {
                    return;
                }

                // Fades opacity from 0 to 1 over 600 ms. Visibility is switched on at once, not at
                // the end of the fade.
                FadeTransition ft = new FadeTransition(Duration.millis(600), HighlightAnchorPane);
                ft.setFromValue(0.0);
                ft.setToValue(1.0);
                ft.play();

                HighlightAnchorPane.setVisible(true);
            }
        });

        Wrapper.addEventHandler(javafx.scene.input.MouseEvent.MOUSE_EXITED, new EventHandler<javafx.scene.input.MouseEvent>() {
            @Override
            public void handle(javafx.scene.input.MouseEvent event) {
                if (presenter.isSameItem(branch)) {
                    return;
                }

                FadeTransition ft = new FadeTransition(Duration.millis(700), HighlightAnchorPane);
                ft.setFromValue(1.0);
                ft.setToValue(0.0);
                ft.play();

                HighlightAnchorPane.setVisible(false);
            }
        });

    }

    /**
     * Order matters: presenter and branch must be set before bindBranchChanges and bindSelection,
     * because both read them. A payload that is not a Source throws here; the exception is printed
     * and the remaining steps are skipped.
     */
    public void init(BranchListPresenter presenter, ListingItem item) {
        try {
            this.presenter = presenter;
            branch = item;

            bindBranchChanges();

            details = (Source) branch.getPayload();

            // Both images come from the app's icon set.
            VerificationButton.setImage(presenter.getDetailsPane().getParentViewModel().getImageResources().getVerifiedIcon());
            NavigationIconButton.setImage(presenter.getDetailsPane().getParentViewModel().getImageResources().getNavigationIcon());

            bindSelection();
            refreshDetails();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing while details is null. Any exception from the snippets is swallowed and leaves
     * the labels unchanged.
     */
    public void refreshDetails() {
        try {
            if (details == null) {
                return;
            }
            BranchPrimaryLabel.setText(details.getAddressSnippet());
            // The + "" shows a null snippet as the text "null" instead of passing null to setText.
            secondaryDescriptionLabel.setText(details.getPhysicalAddressSnippet(60) + "");
        } catch (Exception e) {
        }
    }

    public void bindSelection() {
        try {
            // A flagged item starts highlighted without waiting for a selection event.
            if (branch.isFlagged()) {
                NavigationIconButton.setVisible(true);

                FadeTransition ft = new FadeTransition(Duration.millis(600), HighlightAnchorPane);
                ft.setFromValue(0.0);
                ft.setToValue(1.0);
                ft.play();

                HighlightAnchorPane.setVisible(true);
            }

            // Each call adds another listener to the table's selection, so calling this twice
            // makes every selection change run twice.
            presenter.getView().getSearchResultTableView().getSelectionModel().selectedItemProperty().addListener((value, oldItem, newItem) -> {

                ListingItem item = newItem;
                // A cleared selection leaves the current highlight as it is.
                if (item == null) {
                    return;
                }

                Source newSource = (Source) item.getPayload();
                Source oldSource = (Source) branch.getPayload();
                if (oldSource == null) {
                    return;
                }

                // Rows are matched by source id text, not by object identity. getValueSafe turns a
                // null id into an empty string.
                if (newSource.getSourceId().getValueSafe().equals(oldSource.getSourceId().getValueSafe())) {
                    NavigationIconButton.setVisible(true);

                    FadeTransition ft = new FadeTransition(Duration.millis(600), HighlightAnchorPane);
                    ft.setFromValue(0.0);
                    ft.setToValue(1.0);
                    ft.play();

                    HighlightAnchorPane.setVisible(true);
                } else {
                    NavigationIconButton.setVisible(false);

                    FadeTransition ft = new FadeTransition(Duration.millis(600), HighlightAnchorPane);
                    ft.setFromValue(0.0);
                    ft.setToValue(1.0);
                    ft.play();

                    HighlightAnchorPane.setVisible(false);
                }

            });
        } catch (Exception e) {
        }
    }

    /**
     * The lock is held only while the listener is added, not while it runs.
     */
    public synchronized void bindBranchChanges() {
        try {
            branch.getEnabledProperty().addListener((value, oldValue, newValue) -> {
                Boolean selected = newValue;

                // Only a change to true has an effect; a change to false leaves the row
                // highlighted.
                if (selected == false) {
                    return;
                }

                // The property may change off the JavaFX application thread, and scene nodes may
                // only be changed on that thread.
                Platform.runLater(() -> {
                    NavigationIconButton.setVisible(true);

                    FadeTransition ft = new FadeTransition(Duration.millis(600), HighlightAnchorPane);
                    ft.setFromValue(0.0);
                    ft.setToValue(1.0);
                    ft.play();

                    HighlightAnchorPane.setVisible(true);
                });

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
