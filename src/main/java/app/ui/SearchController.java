package app.ui;

import View.WindowFX;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javafx.animation.FadeTransition;
import javafx.animation.PauseTransition;
import javafx.application.Platform;
import javafx.event.ActionEvent;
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

/**
 * SearchController
 * ----------------
 * Controller for the landing page search experience.
 *
 * Responsibilities
 * 1) Build user queries:
 *    - buildQuery() trims inputs and constructs the final query string.
 *
 * 2) Debounced, scheduled search pipeline:
 *    - bindTextListeners() listens to keyword/location typing events.
 *    - Each change stops/starts a PauseTransition (debounceTimer) and calls scheduleSearch().
 *    - scheduleSearch() schedules a task on scheduler that hands performSearch() to executor,
 *      cancelling any previously pending task.
 *    - runSearchAsync() submits performSearch() to the parent view model's executor.
 *
 * 3) Thread-safety & responsiveness:
 *    - pendingSearch tracks the scheduled task; runningSearch is cancelled if still running
 *      when a newly scheduled task starts.
 *    - Icon updates run on the JavaFX Application Thread (Platform.runLater).
 *
 * 4) Result rendering:
 *    - createNoResultsCell() loads a View cell asset for no-results rows.
 *
 */

public class SearchController implements Initializable {
	/*
	 * ---------------------------------------------------------------------
	 * FIELD OVERVIEW (Roles / Related Fields)
	 * ---------------------------------------------------------------------
	 * Concurrency:
	 *   - scheduler, executor, debounceTimer, pendingSearch, runningSearch
	 *     → manage scheduled search tasks and debounce behavior.
	 *
	 * Layout:
	 *   - MainSectionAnchorPane → root container of landing page.
	 *   - SectionWrapper, ResultsWrapper → section layout holders.
	 *
	 * Inputs / Actions:
	 *   - SearchKeywordTextField, LocationTextField → user query input fields.
	 *   - DoorbellTrademarkButton, UserSearchCancelButton, TopBrandsButton,
	 *     DoorbellTrademarkImageView, UserSearchCancelImageView → UI controls/visuals.
	 *
	 * Navigation:
	 *   - controller → this controller reference.
	 *   - navigator → LandingPageDashboard for navigation and commands.
	 * ---------------------------------------------------------------------
	 */

	/**
	 * Scheduler that runs search tasks.
	 */
	private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

	/**
	 * Single-thread executor.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	/**
	 * Timer that debounces keystrokes; when it finishes a search is scheduled.
	 */
	private PauseTransition debounceTimer = new PauseTransition(Duration.millis(400));

	/**
	 * Scheduled search task (if any). Stored for cancellation.
	 */
	private ScheduledFuture<?> pendingSearch;

	/**
	 * Currently running search task (if any). Allows cancellation when new input
	 * arrives.
	 */
	private Future<?> runningSearch;

	/**
	 * Debounce delay in milliseconds.
	 */
	private final long debounceDelay = 400;

	/**
	 * Cell cache for listing items.
	 */
	private ItemCache<ListingItem> cellFactory;

	@FXML
	private AnchorPane MainSectionAnchorPane;
	/**
	 * The dashboard is built with this reference in ControllerInitialiser, so setController only
	 * changes what it receives if called before then.
	 */
	private SearchController controller = this;

	/**
	 * Logical landing page dashboard for the landing page.
	 */
	private LandingPageDashboard navigator;

	@FXML
	private TextField SearchKeywordTextField;

	@FXML
	private AnchorPane ResultsWrapper;

	private AnchorPane wrapperAnchorPane;

	@FXML
	private AnchorPane SectionWrapper;

	@FXML
	private TextField LocationTextField;

	@FXML
	private AnchorPane TextFiledWrapperAnchorPane;

	@FXML
	private Button UserSearchCancelButton;

	@FXML
	private ImageView UserSearchCancelImageView;

	/* ====================================================================== */
	/* Interface members */
	/* ====================================================================== */

	public AnchorPane getMainSectionAnchorPane() {
		return MainSectionAnchorPane;
	}

	public void setMainSectionAnchorPane(AnchorPane mainSectionAnchorPane) {
		this.MainSectionAnchorPane = mainSectionAnchorPane;
	}

	public TextField getLocationTextField() {
		return LocationTextField;
	}

	public void setLocationTextField(TextField locationTextField) {
		this.LocationTextField = locationTextField;
	}

	public AnchorPane getSectionWrapper() {
		return SectionWrapper;
	}

	public void setSectionWrapper(AnchorPane sectionWrapper) {
		this.SectionWrapper = sectionWrapper;
	}

	public AnchorPane getWrapperAnchorPane() {
		return wrapperAnchorPane;
	}

	public void setWrapperAnchorPane(AnchorPane wrapperAnchorPane) {
		this.wrapperAnchorPane = wrapperAnchorPane;
	}

	public AnchorPane getResultsWrapper() {
		return ResultsWrapper;
	}

	public void setResultsWrapper(AnchorPane resultsWrapper) {
		this.ResultsWrapper = resultsWrapper;
	}

	public TextField getSearchKeywordTextField() {
		return SearchKeywordTextField;
	}

	public void setSearchKeywordTextField(TextField searchKeywordTextField) {
		this.SearchKeywordTextField = searchKeywordTextField;
	}

	public SearchController getController() {
		return controller;
	}

	public void setController(SearchController controller) {
		this.controller = controller;
	}

	public LandingPageDashboard getNavigator() {
		return navigator;
	}

	public void setNavigator(LandingPageDashboard navigator) {
		this.navigator = navigator;
	}

	@FXML
	private Button DoorbellTrademarkButton;

	@FXML
	private ImageView DoorbellTrademarkImageView;

	@FXML
	private Button TopBrandsButton;

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		// Any exception here stops the rest of the wiring. If the hover handlers fail, the
		// right-click handling and empty context menus below are never installed.
		try {

			// Both start hidden. Nothing in this class makes them visible again.
			TopBrandsButton.setVisible(false);
			ResultsWrapper.setVisible(false);

			DoorbellTrademarkButton.addEventHandler(MouseEvent.MOUSE_ENTERED,
					new javafx.event.EventHandler<MouseEvent>() {
						@Override
						public void handle(MouseEvent t) {
							// The hover fade runs from full opacity to 0.7 in 100 ms, and the exit
							// handler reverses it. The two pairs of values must stay mirrored, or
							// the icon drifts to a different resting opacity.
							FadeTransition fade = new FadeTransition(Duration.millis(100), DoorbellTrademarkImageView);
							fade.setFromValue(1.0);
							fade.setToValue(0.7);
							fade.play();
						}

					});

			DoorbellTrademarkButton.addEventHandler(MouseEvent.MOUSE_EXITED,
					new javafx.event.EventHandler<MouseEvent>() {
						@Override
						public void handle(MouseEvent t) {
							FadeTransition fade = new FadeTransition(Duration.millis(100), DoorbellTrademarkImageView);
							fade.setFromValue(0.7);
							fade.setToValue(1.0);
							fade.play();
						}

					});

			
			/* ---------------- prevent context menu from opening ---------------- */

			SearchKeywordTextField.setOnMousePressed(e -> {
				// Consuming the secondary press only affects the mouse event. A context-menu
				// request is a separate event, so the empty menus set below are still needed.
				if (e.getButton() == MouseButton.SECONDARY) {
					e.consume();
				}
			});

			LocationTextField.setOnMousePressed(e -> {
				if (e.getButton() == MouseButton.SECONDARY) {
					e.consume();
				}
			});

			// replace the default context menus with empty ones
			SearchKeywordTextField.setContextMenu(new ContextMenu());
			LocationTextField.setContextMenu(new ContextMenu());

			// The page is loaded afresh each time it is shown, so once it leaves the window its
			// search threads end.
			SectionWrapper.sceneProperty().addListener((observable, oldScene, newScene) -> {
				if (newScene == null) {
					scheduler.shutdownNow();
					executor.shutdownNow();
				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected void onShown() {

	}

	protected String buildQuery() {
		// Build query string: "keyword / location"
		try {
			// Both inputs are trimmed. Keyword " shoes " with location "Leeds" gives "shoes /
			// Leeds", location alone gives "Leeds", and both blank gives "". Null text throws, and
			// the catch returns "".
			String query = "";
			String keyword = SearchKeywordTextField.getText().trim();
			if (!keyword.isEmpty())
				query = keyword;
			String location = LocationTextField.getText().trim();
			// A blank location leaves the query as the keyword alone.
			if (location.isEmpty())
				;
			else {
				if (query.isEmpty())
					query = location;
				else
					query = query + " / " + location;
			}

			return query;
		} catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
	}

	/* ====================================================================== */
	/* INIT / LOAD */
	/* ====================================================================== */

	/*
	 * Creates the navigator for this controller from the given model, wires the
	 * text listeners and shows the initial view.
	 */

	public void ControllerInitialiser(LinkedHashMap<String, Object> model) {
		try {

			// The navigator must exist before the listeners are bound, because every text change
			// reaches performSearch, which goes through getNavigator().
			navigator = new LandingPageDashboard(controller, model);
			bindTextListeners();
			
			// Deferred to the JavaFX thread. When recommended brands are loaded, the early return
			// skips the focus request, the placeholder and bindFocusListeners.
			Platform.runLater(() -> {

				if (navigator.shouldLoadRecommendBrand()) {
					navigator.showAutoRecommended();
					return;
				}

				SearchKeywordTextField.requestFocus();
				getNavigator().showSearchingIntentPlaceholder();
				navigator.bindFocusListeners();

			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	/* ====================================================================== */
	/* CELL FACTORY */
	/* ====================================================================== */

	/**
	 * No results found cell.
	 * 
	 * @param item ListingItem model.
	 * @return AnchorPane cell.
	 */

	public AnchorPane createNoResultsCell(ListingItem item) {
		try {
			
			// This needs the navigator from ControllerInitialiser, because the session is read
			// through it.
			WindowFX window = new WindowFX();
			LinkedHashMap<String, Object> parameters = new LinkedHashMap<>();
			AnchorPane cell = (AnchorPane) window.loadNode(parameters,
					"Layout/Dashboard/CellViews/NoResultsFoundCellView.fxml");
	
			// If the FXML declares a different controller type, the cast throws and the method
			// returns null.
			FeedbackController controller = (FeedbackController) window.getController();
			controller.init(getNavigator().getParentViewModel().getMain().getSession());

			return cell;

		} catch (Exception ex) {
			ex.printStackTrace();
			// Callers receive null on any failure and must check for it before adding the cell.
			return null;
		}

	}

	/* ====================================================================== */
	/* EVENT HANDLERS */
	/* ====================================================================== */

	/**
	 * Records error messages through the parent view model.
	 */
	private void navigateToSearch(ActionEvent event) {
		try {
			getNavigator().getParentViewModel().showLandingPage();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@FXML
	private void onActionSearchKeyReleased(KeyEvent event) {
		try {

			String userKeywordSearchString = SearchKeywordTextField.getText().trim();
			String userLocationString = LocationTextField.getText().trim();

			// Whitespace-only input counts as empty here, matching the trimming in buildQuery.
			if (userKeywordSearchString.isEmpty() && userLocationString.isEmpty()) {
				refreshCancelIcon();
			} else {
				refreshSearchIcon();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * FXML action for search button.
	 * 
	 * @param event Action event.
	 */
	@FXML
	private void onActionSearch(ActionEvent event) {
		try {
			getNavigator().getParentViewModel().showLandingPage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * FXML action for the main landing page button.
	 * 
	 * @param event Action event.
	 */
	@FXML
	private void onActionLoadMainLandingPage(ActionEvent event) {
		try {
			getNavigator().getParentViewModel().showLandingPage();
		} catch (Exception e) {
		}

	}

	public void refreshCancelIcon() {
		try {
			// The try only covers queuing the update. An exception inside the lambda, such as a
			// missing navigator, is raised later on the JavaFX thread and is not caught here.
			Platform.runLater(() -> {
				Image cancelSearchIcon = getNavigator().getParentViewModel().getImageResources().getCancelIcon();
				this.UserSearchCancelImageView.setImage(cancelSearchIcon);
			});
		} catch (Exception e) {

		}

	}

	public void refreshSearchIcon() {
		try {
			Platform.runLater(() -> {
				Image searchIcon = getNavigator().getParentViewModel().getImageResources().getSearchIcon();

				this.UserSearchCancelImageView.setImage(searchIcon);
			});

		} catch (Exception ex) {
		}

	}

	@FXML
	private void OnActionLoadFeaturedListing(ActionEvent event) {
		// This throws if the button fires before ControllerInitialiser has set the navigator.
		navigator.showAutoRecommended();
	}

	/* ====================================================================== */
	/* Search Timers / Debounce System */
	/* ====================================================================== */

	/**
	 * Wires keyword and location fields so each change eventually triggers
	 * scheduleSearch().
	 *
	 * Behavior: - Listen on SearchKeywordTextField and LocationTextField textProperty
	 * changes. - On change: stop debounceTimer, rebind timer finished handler to
	 * scheduleSearch(), start timer.
	 *
	 * Notes / side effects: - Uses a shared debounceTimer (400 ms). -
	 * Typing rapidly resets the timer (debounce) and schedules the latest query.
	 */
	protected void bindTextListeners() {
		try {
			 SearchKeywordTextField
	            .textProperty()
	            .addListener((observable, oldValue, newValue) -> {
	                // Both fields share one timer, so editing either restarts the same 400 ms
	                // window. Rebinding the finish handler each time installs the same action.
	                debounceTimer.stop();
	                debounceTimer.setOnFinished(e -> scheduleSearch());
	                debounceTimer.playFromStart();
	            });

	    LocationTextField
	            .textProperty()
	            .addListener((observable, oldValue, newValue) -> {
	                debounceTimer.stop();
	                debounceTimer.setOnFinished(e -> scheduleSearch());
	                debounceTimer.playFromStart();
	            });
		} catch (Exception ex) {
		}
	}

	/**
	 * scheduleSearch()
	 * <p>
	 * Schedules a search to run after 10 ms.
	 * <p>
	 * If a previously scheduled task is still pending, it is cancelled.
	 */
	protected void scheduleSearch() {
		try {
			// cancel any previously scheduled search
			if (pendingSearch != null && !pendingSearch.isDone()) {
				// cancel(false) only drops a task that has not started. A search already executing
				// runs to completion.
				pendingSearch.cancel(false);
			}

			// schedule new search after 10 ms
			pendingSearch = scheduler.schedule(() -> {
				// cancel running search if user has started typing again
				if (runningSearch != null && !runningSearch.isDone()) {
					// cancel(true) interrupts the task's thread. performSearch checks the
					// interrupt flag only after validation.
					runningSearch.cancel(true);
				}
				runningSearch = executor.submit(() -> performSearch());
			}, 10, TimeUnit.MILLISECONDS);

		} catch (Exception ex) {
		}
	}

	protected void runSearchAsync() {
		try {
			Runnable task = () -> performSearch();
			// This runs on the parent view model's executor. It is not stored in pendingSearch, so
			// scheduleSearch cannot cancel it.
			getNavigator().getParentViewModel().getMainExecutor().submit(task);

		}catch(Exception ex) {

		}

	}

	/**
	 * performSearch()
	 * <p>
	 * Executes search logic in background thread.
	 */
	private synchronized void performSearch() {
		// synchronized keeps searches from the scheduler thread and the parent executor from
		// overlapping on this controller.
		try {

			String keyword = SearchKeywordTextField.getText().trim();
			String location = LocationTextField.getText().trim();

			// A failed validation shows the no-match view and returns before the interrupt check,
			// even if the task was cancelled.
			if (!getNavigator().getSearchViewModel().runSearch(keyword, location)) {
				getNavigator().showNoMatchingRecords();
				return;
			}

			// stop if this task was interrupted
			if (Thread.currentThread().isInterrupted())
				return;

			// use the navigator to show results

			getNavigator().showSearchResults();

		} catch (Exception ex) {
		}
	}

}
