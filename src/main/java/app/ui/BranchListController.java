/*
 * Sets up a one-column TableView of ListingItem results in which each cell draws its own FXML
 * view. Non-advert selections are passed on to a BranchListPresenter. ControllerInitialiser is the
 * entry point after FXML loading: it builds the presenter from the parameter map with a reference
 * back to this controller, then calls setupTable, then selects the presenter's stored item and
 * calls reloadAndSelect. Cells reach the presenter through createCellView, and selections reach it
 * through onItemSelected. The getters and setters expose the injected nodes and the table to other
 * code.
 */
package app.ui;

import View.WindowFX;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;

/**
 * Shows search results as one column of custom cell views. Selecting a row that is not an advert
 * asks the presenter to show its details.
 */
public class BranchListController implements Initializable {
	
	
		/**
		 * Created in setupTable around the results table, after the row factory is installed.
		 */
		private ItemCache<ListingItem> tableNavigator;
	
	@FXML
	private AnchorPane MainSectionWrapper;
	@FXML
	private AnchorPane SelectedSourceDetailsWrapper;
	@FXML
	private TextFlow BellerDetailsTextFlow;
	@FXML
	private ImageView bellerCorporateLogo;
	@FXML
	private Text BellerTittleLabel;
	@FXML
	private ImageView VerificationButton;
	@FXML
	private Label BranchLocation;
	@FXML
	private Button UserShareButton;
	

	/**
	 * Neither this field nor resultCountLabel is FXML-injected, so both stay null until their
	 * setters are called.
	 */
	private  AnchorPane previewWrapper;
	private Label resultCountLabel;
	private BranchListPresenter presenter;
	/**
	 * This self reference is handed to the BranchListPresenter constructor in
	 * ControllerInitialiser.
	 */
	private BranchListController controller = this;
	// One listener for the scroll bar, put back in place on every row move rather than added again.
	private final ChangeListener<Number> scrollListener = (o, ov, nv) -> {
	};

	public AnchorPane getMainSectionWrapper() {
		return MainSectionWrapper;
	}

	public void setMainSectionWrapper(AnchorPane MainSectionWrapper) {
		this.MainSectionWrapper = MainSectionWrapper;
	}

	public AnchorPane getSelectedSourceDetailsWrapper() {
		return SelectedSourceDetailsWrapper;
	}

	public void setSelectedSourceDetailsWrapper(AnchorPane SelectedSourceDetailsWrapper) {
		this.SelectedSourceDetailsWrapper = SelectedSourceDetailsWrapper;
	}

	public TextFlow getBellerDetailsTextFlow() {
		return BellerDetailsTextFlow;
	}

	public void setBellerDetailsTextFlow(TextFlow BellerDetailsTextFlow) {
		this.BellerDetailsTextFlow = BellerDetailsTextFlow;
	}

	public ImageView getBellerCorporateLogo() {
		return bellerCorporateLogo;
	}

	public void setBellerCorporateLogo(ImageView bellerCorporateLogo) {
		this.bellerCorporateLogo = bellerCorporateLogo;
	}

	public Text getBellerTittleLabel() {
		return BellerTittleLabel;
	}

	public void setBellerTittleLabel(Text BellerTittleLabel) {
		this.BellerTittleLabel = BellerTittleLabel;
	}

	public ImageView getVerificationButton() {
		return VerificationButton;
	}

	public void setVerificationButton(ImageView VerificationButton) {
		this.VerificationButton = VerificationButton;
	}

	public Label getBranchLocation() {
		return BranchLocation;
	}

	public void setBranchLocation(Label BranchLocation) {
		this.BranchLocation = BranchLocation;
	}

	public Button getUserShareButton() {
		return UserShareButton;
	}

	public void setUserShareButton(Button UserShareButton) {
		this.UserShareButton = UserShareButton;
	}

	public  AnchorPane getPreviewWrapper() {
		return previewWrapper;
	}

	public  void setPreviewWrapper( AnchorPane previewWrapper) {
		this.previewWrapper = previewWrapper;
	}

	public Label getResultCountLabel() {
		return resultCountLabel;
	}

	public void setResultCountLabel(Label resultCountLabel) {
		this.resultCountLabel = resultCountLabel;
	}
	
	
	
	@FXML
	private TableView<ListingItem> SearchResultTableView;
	/**
	 * The column's value type is ListingItem, read through the "everything" property set in
	 * setupTable, so each cell receives a whole item to draw rather than a single field.
	 */
	@FXML
	private TableColumn<ListingItem, ListingItem> SearchResultTableViewColumn;

	public TableView<ListingItem> getSearchResultTableView() {
		return SearchResultTableView;
	}

	public void setSearchResultTableView(TableView<ListingItem> searchResultTableView) {
		this.SearchResultTableView = searchResultTableView;
	}

	public TableColumn<ListingItem, ListingItem> getSearchResultTableViewColumn() {
		return SearchResultTableViewColumn;
	}

	public void setSearchResultTableViewColumn(
			TableColumn<ListingItem, ListingItem> searchResultTableViewColumn) {
		SearchResultTableViewColumn = searchResultTableViewColumn;
	}
	
	


	@Override
	public void initialize(URL url, ResourceBundle rb) {
		// FXML injection has happened by this point, so the @FXML fields are set, but
		// presenter is still null.
		UserShareButton.setVisible(false);
		// An empty Text placeholder makes an empty table show nothing instead of the default
		// empty-table message.
		this.getSearchResultTableView().setPlaceholder(new Text(""));
	}

	@FXML
	private void onActionCopyText(ActionEvent event) {
	}
	
	/**
	 * The presenter must exist before setupTable, because cells and the selection handler call
	 * into it. The stored selection is restored before reloadAndSelect runs. Any failure is
	 * dropped, and the table may be left partly set up.
	 */
	public void ControllerInitialiser(LinkedHashMap<String, Object> params) {
		try {
			this.presenter = new BranchListPresenter(this.controller, params);
		    setupTable();
		    // The selection listener from setupTable is already attached at this point. Selecting
		    // a non-null stored item therefore triggers onItemSelected before reloadAndSelect
		    // runs.
		    getSearchResultTableView().getSelectionModel().select(presenter.getSelectedItem());
			presenter.reloadAndSelect();
		} catch (Exception ex) {
		}
	}
	
	public void setupTable() {
		try {
			
			TableViewUtils.hideHeaderOnResize(this.getSearchResultTableView());
			
			this.getSearchResultTableView().setRowFactory(tv ->{
				TableRow<ListingItem> row = new TableRow<>();
				
				// Each row reacts when its position in the scene changes, for example as rows
				// scroll or are laid out again, and re-attaches the shared scrollListener to the
				// vertical scroll bar.
				row.localToSceneTransformProperty().addListener((obs, oldv, newv) -> {
					// The vertical bar is found by CSS lookup. It may not exist until the table's
					// skin is built, so a null result is skipped.
					ScrollBar bar = (ScrollBar) this.getSearchResultTableView().lookup(".scroll-bar:vertical");
					if(bar == null){
						return;
					}
					// Removing before adding keeps at most one registration of scrollListener on
					// the bar, however many rows move or how often they move.
					bar.valueProperty().removeListener(scrollListener);
					bar.valueProperty().addListener(scrollListener);
				});
				return row;
			});
			
				
			tableNavigator = new ItemCache<ListingItem>(this.getSearchResultTableView());
		    
			TableViewUtils.hideHeaderOnResize(this.getSearchResultTableView());

			this.getSearchResultTableViewColumn().setCellValueFactory(
			new PropertyValueFactory<>("everything"));

			
			// With the constrained policy the single column fills the table's width, so each cell
			// view spans the whole row.
			this.getSearchResultTableView().setColumnResizePolicy(
			TableView.CONSTRAINED_RESIZE_POLICY);

			this.getSearchResultTableViewColumn().setCellFactory(param -> {
				return new TableCell<ListingItem, ListingItem>() {
					public void updateCellView(ListingItem item, boolean empty) {
						// A cell holding an item with a valid index gets a newly loaded view on
						// every update. An empty cell or a negative index clears both the graphic
						// and the text, so a reused cell stops showing its earlier item.
						if ((!empty) && (this.getIndex() >= 0)) {
                           
							
							this.setGraphic(createCellView(item));
							this.getGraphic().relocate(0, 0);

						    return;
						}
						this.setGraphic(null);
						this.setText(null);

					}

					@Override
					public void updateItem(ListingItem item, boolean empty) {
						// super.updateItem runs first so that the cell's item, empty flag and
						// index are current before updateCellView reads getIndex.
						super.updateItem(item, empty);
						updateCellView(item, empty);
					}
				};
			});
			
			this.getSearchResultTableView().getSelectionModel().selectedItemProperty().addListener(
					(ObservableValue<? extends ListingItem> observable, ListingItem oldValue, ListingItem newValue) -> {
				
					// Clearing the selection reports null, which is ignored. Only a new non-null
					// item triggers onItemSelected, which reads the selection back from the table.
					if (newValue != null) {
						onItemSelected();
					}
			});
			
			this.getSearchResultTableView().setOnMouseClicked((MouseEvent event) -> {
				if(event.getButton() != MouseButton.PRIMARY) {
					return;
				}
			});
			
			this.getSearchResultTableView().setOnKeyPressed((KeyEvent event) -> {
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Loads the cell layout with an empty parameter map and passes the presenter and item to its
	 * controller. presenter must already be set. Returns null on any failure.
	 */
	public AnchorPane createCellView(ListingItem pItemToDraw) {
		try {
			
			
			WindowFX window = new WindowFX();
			
			
			String ViewUrlPath = "Layout/Dashboard/Section/SelectedLittleBellers/CellView/LittleBellersCellView.fxml";
					
			
			// A new WindowFX is created for each call, and the layout is loaded with an empty map,
			// so the cell view receives nothing from this controller's parameters.
			AnchorPane layout = (AnchorPane) window.loadNode(new LinkedHashMap<String, Object>(), ViewUrlPath);
			
			
			// The controller is read after loadNode and cast to BranchInfoController. It then
			// receives the shared presenter and the item to draw.
			BranchInfoController controller = (BranchInfoController) window.getController();
			controller.init(presenter, pItemToDraw);
			
			return layout;
		} catch (Exception ex) {
			
			ex.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Takes no argument and reads the current selection itself, so it can be called directly as
	 * well as from the listener. It returns early when nothing is selected or the item is an
	 * Advert. Otherwise it passes the item to presenter.showDetails, and any exception is printed
	 * rather than thrown.
	 */
	public void onItemSelected() {
		try {
			ListingItem selected = this.getSelectedItem();
			if (selected == null) {
				return;
			}

			if (selected.getKind() == ListingItem.ListingKind.Advert) {
				return;
			}

			presenter.showDetails(selected);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns null both when nothing is selected and when reading the selection model fails.
	 */
	public ListingItem getSelectedItem() {
		try {
			return getSearchResultTableView().getSelectionModel().getSelectedItem();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
}
