/*
 * Drives an FXML tile section that loads more entries as the user scrolls. initialize wires two
 * scroll-pane listeners, and ControllerInitialiser must then be called with the shared map to
 * build the SearchResultsPresenter and request the first load. Each load submits the presenter's
 * loadMoreResults to the application's main executor, so the fetching itself runs off the FX
 * thread. Exceptions on these paths are swallowed.
 */
package app.ui;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Bounds;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.TilePane;

public class RecommendedSectionController implements Initializable {

	@FXML
	private AnchorPane SectionWrapper;
	private RecommendedSectionController self;
	private SearchResultsPresenter model;
	@FXML
	private TilePane RecommendedTiles;

	@FXML
	private ScrollPane WrapperScrollPane;

	@FXML
	private Button FeedbackButton;
	@FXML
	private Label HoveredSourceLabel;

	/**
	 * True from the moment a bottom-reached scroll event schedules a load until that scheduled FX
	 * task has submitted it, so a burst of scroll events queues one load rather than many.
	 */
	private boolean loadQueued;

	public Label getHoveredSourceLabel() {
		return HoveredSourceLabel;
	}

	public void setHoveredSourceLabel(Label hoveredSourceLabel) {
		HoveredSourceLabel = hoveredSourceLabel;
	}

	public AnchorPane getSectionWrapper() {
		return SectionWrapper;
	}

	public void setSectionWrapper(AnchorPane sectionWrapper) {
		SectionWrapper = sectionWrapper;
	}

	public RecommendedSectionController getSelf() {
		return self;
	}

	public void setSelf(RecommendedSectionController self) {
		this.self = self;
	}

	public SearchResultsPresenter getModel() {
		return model;
	}

	public void setModel(SearchResultsPresenter model) {
		this.model = model;
	}

	public TilePane getRecommendedTiles() {
		return RecommendedTiles;
	}

	public void setRecommendedTiles(TilePane recommendedTiles) {
		RecommendedTiles = recommendedTiles;
	}

	public RecommendedSectionController() {
		this.self = this;
		this.loadQueued = false;
	}

	/**
	 * Initializes the controller class.
	 */
	@Override
	public void initialize(URL url, ResourceBundle rb) {

		this.getHoveredSourceLabel().setText("");

		// Keeps the tile pane the size of the visible viewport so tiles reflow to the scroll
		// pane's width.
		WrapperScrollPane.viewportBoundsProperty().addListener((observable, oldValue, newValue) -> {
			Bounds bds = newValue;

			if (bds == null) {
				return;
			}

			RecommendedTiles.setPrefWidth(bds.getWidth());
			RecommendedTiles.setPrefHeight(bds.getHeight());

		});

		WrapperScrollPane.vvalueProperty().addListener((observable, oldValue, newValue) -> {
			double progress = newValue.doubleValue();
			// vvalue runs from 0 to 1 by default; 0.9 or more counts as the bottom, so 0.95
			// triggers a load and 0.85 does not.
			boolean bottom = (progress >= 0.9);

			if (!bottom) {
				return;
			}

			if (this.loadQueued) {
				return;
			}

			this.loadQueued = true;

			Platform.runLater(() -> {
				this.loadRecommendations();
				this.loadQueued = false;
			});
		});

	}

	public void ControllerInitialiser(LinkedHashMap<String, Object> globalMap) {
		try {
			this.model = new SearchResultsPresenter(self, globalMap);
			this.loadRecommendations();
		} catch (Exception ex) {
		}

	}

	/**
	 * Returns as soon as the task is submitted; if no model has been set yet, the resulting
	 * exception is swallowed and nothing loads.
	 */
	public void loadRecommendations() {

		try {			
			this.model.getAppContext().getMainExecutor().submit(() -> {
				this.model.loadMoreResults();
			});
		} catch (Exception ex) {

		}

	}

	@FXML
	private void OnActionLoadTopBrands(ActionEvent event) {

		try {
			this.model.getLandingViewModel().getSearchViewModel().setNavigating(true);	
			// Marks the search view as navigating, then hands addResult a null result.
			this.model.addResult(null);

		} catch (Exception ex) {
		}

	}

}
