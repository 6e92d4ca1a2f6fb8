/*
 * Controls one search-result card loaded from FXML. FXMLLoader calls initialize first; it clears
 * the text, hides the highlight, verification and selection nodes, shows the default logo and
 * installs the hover fades. init must run after that: it binds the card to a view model and item,
 * sets the icons, and tracks the shared selected item. It then calls showItem, which fills the
 * title, address and description and submits the logo load to the view model's executor. The
 * visibility of ValidatinHBox is what marks this card as the selected one.
 */
package app.ui;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.animation.FadeTransition;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;
import javafx.util.Duration;

public class ResultCardController implements Initializable {

	@FXML
	private AnchorPane HighlightAnchorPane;
	@FXML
	private Text TitleLabel;
	private ListingItem item;
	@FXML
	private ImageView bellerCorporateLogo;
	@FXML
	private Label secondaryDescriptionLabel;
	private SearchResultsViewModel viewModel;
	@FXML
	private TextFlow DescriptionText;
	@FXML
	private AnchorPane Wrapper;
	private ResultCardController owner;
	private ItemCache<ListingItem> itemCache;
	private boolean selected;
	private ImageView placeholderImage;
	/**
	 * loadLogoImage looks up the item's image attribute under this key. The field is public,
	 * static and not final, so a change affects every card.
	 */
	public static String cellImageKey = "LittleBellerCellViewImage";
	@FXML
	private ImageView VerificationButton;
	@FXML
	private VBox ValidatinHBox;
	@FXML
	private ImageView SelectedRowIndicatorImage;
	private Source details;
	private ChangeListener<ListingItem> selectionListener;

	public ImageView getVerificationButton() {
		return VerificationButton;
	}

	public void setVerificationButton(ImageView verificationButton) {
		VerificationButton = verificationButton;
	}

	public AnchorPane getWrapper() {
		return Wrapper;
	}

	public void setWrapper(AnchorPane wrapper) {
		Wrapper = wrapper;
	}

	public TextFlow getDescriptionText() {
		return DescriptionText;
	}

	public void setDescriptionText(TextFlow descriptionText) {
		DescriptionText = descriptionText;
	}

	public SearchResultsViewModel getViewModel() {
		return viewModel;
	}

	public void setViewModel(SearchResultsViewModel viewModel) {
		this.viewModel = viewModel;
	}

	/**
	 * Locks on this card, like showItem, loadLogoImage and loadImageAsync. The background logo
	 * task calls this getter, so it waits while any of those methods runs on another thread.
	 */
	public synchronized ImageView getBellerCorporateLogo() {
		return bellerCorporateLogo;
	}

	public synchronized void setBellerCorporateLogo(ImageView bellerCorporateLogo) {
		this.bellerCorporateLogo = bellerCorporateLogo;
	}

	public ListingItem getItem() {
		return item;
	}

	public void setItem(ListingItem item) {
		this.item = item;
	}

	public Source getDetails() {
		return details;
	}

	public void setDetails(Source details) {
		this.details = details;
	}

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		// The highlight starts hidden, so the first hover fades it in from nothing.
		this.HighlightAnchorPane.setVisible(false);
		this.DescriptionText.getChildren().clear();
		this.TitleLabel.setText("");
		this.secondaryDescriptionLabel.setText("");
		this.owner = this;
		VerificationButton.setVisible(false);
		ValidatinHBox.setVisible(false);
		getBellerCorporateLogo().setCache(true);
		this.Wrapper.addEventHandler(MouseEvent.MOUSE_ENTERED, new EventHandler<MouseEvent>() {
			public void onMouseEntered(MouseEvent event) {
				// Fades in over 600 ms from fully transparent. The pane is made visible right
				// after play, so the fade can be seen.
				FadeTransition ft = new FadeTransition(Duration.millis(600.0), HighlightAnchorPane);
				ft.setFromValue(0.0);
				ft.setToValue(1.0);
				ft.play();
				HighlightAnchorPane.setVisible(true);
			}

			@Override
			public void handle(MouseEvent event) {
				onMouseEntered(event);
			}
		});
		this.Wrapper.addEventHandler(MouseEvent.MOUSE_EXITED, new EventHandler<MouseEvent>() {
			public void onMouseExited(MouseEvent event) {
				// Fades out over 700 ms, a little slower than the fade-in.
				FadeTransition ft = new FadeTransition(Duration.millis(700.0), HighlightAnchorPane);
				ft.setFromValue(1.0);
				ft.setToValue(0.0);
				// Hidden once the fade ends, unless the pointer came back meanwhile.
				ft.setOnFinished(e -> HighlightAnchorPane.setVisible(Wrapper.isHover()));
				ft.play();
			}

			@Override
			public void handle(MouseEvent event) {
				onMouseExited(event);
			}
		});
		// The default logo stays in place until loadLogoImage or the background load replaces it.
		this.getBellerCorporateLogo().setImage(ImageCache.getDefaultImage());
	}

	/**
	 * A null item returns at once and leaves the card blank. Any exception is printed and skips
	 * the remaining steps; for example, a failed icon lookup means showItem never runs.
	 */
	public void init(SearchResultsViewModel model, ListingItem item) {
		try {
			if (item == null) {
				System.err.println("_SearchResultsViewViewModel Is good.");
				return;
			}
			this.viewModel = model;
			this.item = item;
			// viewModel must be assigned first, because these lookups and observeSelection both
			// read through it.
			SelectedRowIndicatorImage.setImage(viewModel.getLandingViewModel().getParentViewModel().getImageResources().getNavigationIcon());
			observeSelection();
			VerificationButton.setImage(viewModel.getLandingViewModel().getParentViewModel().getImageResources().getVerifiedIcon());
			showItem(this.item);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each call adds another listener to the shared selected-item property. The property holds it
	 * weakly and this card holds the latest one, so a card that is dropped, or a listener that a
	 * later call replaces, is let go. The listener matches the item by reference, while
	 * showIfSelected uses equals.
	 */
	public void observeSelection() {
		try {
			// Sets the starting state, because the listener fires only on later changes of the
			// property.
			showIfSelected();
			selectionListener = (observable, oldValue, newValue) -> {
				if (item == newValue) {
					ValidatinHBox.setVisible(true);
				} else {
					ValidatinHBox.setVisible(false);
				}
			};
			this.viewModel.getLandingViewModel().getParentViewModel().getSectionProperty()
					.addListener(new WeakChangeListener<>(selectionListener));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only ever turns the indicator on and never hides it. A null selection leaves it unchanged,
	 * so the hidden state comes from initialize or from the listener.
	 */
	protected void showIfSelected() {
		try {
			ListingItem selectedItem = viewModel.getLandingViewModel()
					.getParentViewModel().getSectionProperty().get();

			if (selectedItem == null)
				return;
			if (selectedItem.equals(item)) {
				ValidatinHBox.setVisible(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when the shared selected item is the same object as this card's item. It
	 * returns false otherwise, or when any lookup in the chain throws.
	 */
	protected boolean bindTableSelection() {
		try {
			viewModel.getDashboardView().getSearchResultTableView().getSelectionModel().selectedItemProperty()
					.addListener((observable, oldValue, newValue) -> {
					});
			ListingItem selectedItem = viewModel.getLandingViewModel()
					.getParentViewModel().getSectionProperty().get();
			return item == selectedItem;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The item's payload must be a Source. If it is not, the cast throws, the empty catch swallows
	 * it, and the card keeps its previous text and logo.
	 */
	public synchronized void showItem(ListingItem item) {
		try {
			this.item = item;
			this.details = (Source) this.item.getPayload();
			VerificationButton.setVisible(this.details.hasDifferentBeller());
			this.TitleLabel.setText(this.details.getShortName());
			// The address is trimmed to 30 and upper-cased. For example, "12 main st" becomes "12
			// MAIN ST", and a blank result shows "UNKNOWN" instead.
			String address = this.details.getTrimmedAddress(30).toUpperCase().trim();
			if (!address.isEmpty()) {
				this.secondaryDescriptionLabel
						.setText("" + address + "");
			} else {
				this.secondaryDescriptionLabel.setText("UNKNOWN");
			}
			// Only cards with a different beller get a description, and the verification icon is
			// shown for the same condition. In BUSINESS_ONLY mode the email snippet then
			// overwrites the address line set above.
			if (this.details.hasDifferentBeller()) {
				showDescription(this.details.getShortDescription(40));
				if (viewModel.getLandingViewModel().getSearchViewModel().getSearchMode() == SearchViewModel.SearchMode.BUSINESS_ONLY) {
					this.secondaryDescriptionLabel
							.setText("" + this.details.getEmailSnippet());
				}
			}
			// Runs last because the task reads details, which is assigned above.
			loadImageAsync();
		} catch (Exception e) {
		}
	}

	/**
	 * Clears the flow before adding, so repeated calls replace the text instead of stacking it.
	 * The text is styled at size 15.
	 */
	protected void showDescription(String description) {
		try {
			Text styled = TextStyles.styleSegoeText(new Text(description), 15);
			this.getDescriptionText().getChildren().clear();
			this.getDescriptionText().getChildren().add(styled);
		} catch (Exception e) {
		}
	}

	// Shows the logo image cached on the item, if there is one
	public synchronized boolean loadLogoImage() {
		try {
			Image imageAttribute = getItem().getImageAttribute(cellImageKey);
			// instanceof is false for null, so a missing attribute returns false and leaves the
			// current logo unchanged.
			if ((imageAttribute instanceof Image) == false)
				return false;
			getBellerCorporateLogo().setImage(imageAttribute);
			getBellerCorporateLogo().setVisible(true);
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * The task reads details when it runs, not when it is submitted, so a later showItem changes
	 * which Source it loads. It stops quietly when there is no thumbnail record or cacheImage
	 * gives null. Any exception thrown on the executor thread is not caught here.
	 */
	public synchronized void loadImageAsync() {
		try {
			Runnable asyncTask = () -> {
				DatabaseManager remote = getViewModel().getLandingViewModel()
						.getParentViewModel().getMain().getRemoteSession();
				// The remote session is attached before the thumbnail check and load that follow
				// on the same Source.
				details.setDatabase(remote);
				if (!details.hasThumbRecord())
					return;
				// The image is cached under the source's id before it is handed to the logo view.
				Image image = ImageCache.cacheImage(details.getSourceId().getValueSafe(),
						details.loadThumbImage());
				if (image == null)
					return;
				AppUtils.setImageAsync(getBellerCorporateLogo(), image, true);
			};
			this.getViewModel().getLandingViewModel().getParentViewModel().getMainExecutor()
					.submit(asyncTask);
		} catch (Exception e) {
		}
	}

}
