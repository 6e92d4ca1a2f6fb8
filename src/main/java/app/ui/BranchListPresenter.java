/*
 * Drives a branch detail screen. The constructor binds an observable list to the controller's
 * result table, then reads navigation parameters to pick up the search view model, its landing
 * pane and the chosen listing, and fills the detail text flow from that listing's Source.
 * Thumbnails come from an image already cached on the item, or are loaded on the IO executor and
 * then cached back on the item. More rows for the same beller are paged in on the main executor,
 * added and sorted on the FX thread, and every row whose source id matches the selected item is
 * flagged and selected. selectedItem and searchResultsViewModel must be set before saving,
 * downloading or paging, since those paths dereference them.
 */
package app.ui;

import java.util.Collections;
import java.util.LinkedHashMap;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Orientation;
import javafx.scene.control.Separator;
import javafx.scene.image.Image;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

public class BranchListPresenter {

    private BranchListController view;
    /**
     * Navigation arguments; loadParams reads only the keys "SearchResultsViewViewModel" and
     * "Everything".
     */
    private LinkedHashMap<String, Object> navParams;
    private SearchResultsViewModel searchResultsViewModel;
    /**
     * The listing whose details are shown; its Source payload drives saving, downloading, paging
     * and matching.
     */
    private ListingItem selectedItem;
    /**
     * Taken from the search view model's landing view model in loadParams; reloadResults runs its
     * search model.
     */
    private LandingPageDashboard detailsPane;
    /**
     * The same list instance the table displays, bound in the constructor; replacing it through
     * setItems does not rebind the table.
     */
    private ObservableList<ListingItem> items;

    public BranchListController getView() {
        return view;
    }

    public void setView(BranchListController view) {
        this.view = view;
    }

    public ObservableList<ListingItem> getItems() {
        return items;
    }

    public void setItems(ObservableList<ListingItem> items) {
        this.items = items;
    }

    public LandingPageDashboard getDetailsPane() {
        return detailsPane;
    }

    public void setDetailsPane(LandingPageDashboard detailsPane) {
        this.detailsPane = detailsPane;
    }

    public SearchResultsViewModel getSearchResultsViewModel() {
        return searchResultsViewModel;
    }

    public void setSearchResultsViewModel(SearchResultsViewModel searchResultsViewModel) {
        this.searchResultsViewModel = searchResultsViewModel;
    }

    public ListingItem getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(ListingItem selectedItem) {
        this.selectedItem = selectedItem;
    }

    public LinkedHashMap<String, Object> getNavParams() {
        return navParams;
    }

    public void setNavParams(LinkedHashMap<String, Object> navparams) {
        this.navParams = navparams;
    }

    /**
     * The view must already expose its result table, because the list is bound before loadParams
     * runs; loadParams is final, so a subclass cannot redirect this call.
     */
    public BranchListPresenter(BranchListController view,
                                    LinkedHashMap<String, Object> params) {
        this.view = view;
        this.navParams = params;
        this.items = FXCollections.observableArrayList();
        this.view
            .getSearchResultTableView()
            .setItems(items);
        loadParams();
    }

    /**
     * A missing key leaves its field unchanged rather than cleared. A value of the wrong type
     * throws ClassCastException, which is caught and printed, so showDetails is skipped in that
     * case.
     */
    protected final void loadParams() {
        try {
            if (navParams == null) {
                return;
            }
            if (navParams.isEmpty()) {
                return;
            }
            // An absent key and a key mapped to null both yield null here, so either leaves the
            // view model and details pane untouched.
            Object searchResultsViewModelObj
                = !navParams.containsKey("SearchResultsViewViewModel")
                    ? null
                    : navParams.get("SearchResultsViewViewModel");
            if (searchResultsViewModelObj != null) {
                this.searchResultsViewModel
                    = (SearchResultsViewModel) searchResultsViewModelObj;
                detailsPane = this
                    .searchResultsViewModel
                    .getLandingViewModel();
            }
            Object obj = !navParams
                .containsKey("Everything") ? null : navParams.get("Everything");
            if (obj != null) {
                this.selectedItem = (ListingItem) obj;
            }

            // Runs even when no listing was passed, so the detail text flow is still cleared.
            showDetails(selectedItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the logo image first, then empties the text flow. For real listings it fills the
     * location, verification button, title and labelled contact fields. A null item, or the Demo
     * and Advert kinds, stop right after the clearing, and the other labels keep their previous
     * values. Any exception is swallowed, which leaves the flow partly built.
     */
    public final void showDetails(ListingItem item) {

        try {
            ensureImage(item);
            this
                .getView()
                .getBellerDetailsTextFlow()
                .getChildren()
                .clear();
            if (item == null) {
                return;
            }
            ListingItem.ListingKind kind = item.getKind();
            if (kind == ListingItem.ListingKind.Demo
                || kind == ListingItem.ListingKind.Advert) {
                return;
            }
            // The cast needs a Source payload; any other payload throws into the catch below after
            // the flow has already been cleared.
            Source source = (Source) item.getPayload();
            getView()
                .getBranchLocation()
                .setText(formatLocation(item));
            // Shown only when hasDifferentBeller is true, and hidden again for sources where it is
            // false.
            getView()
                .getVerificationButton()
                .setVisible(source.hasDifferentBeller());
            getView()
                .getSelectedSourceDetailsWrapper()
                .setVisible(true);

            // LinkedHashMap keeps insertion order, so the rows appear as Telephone, Fax, Email,
            // Website, Location, Physical Address, Postal Address, and blank fields are left out.
            LinkedHashMap<Text, Text> categories
                = new LinkedHashMap<>();
            // The contact line is checked without trimming, so a whitespace-only value still
            // produces a Telephone row.
            String value = source.getContactLine();
            if (!value.isEmpty()) {
                categories.put(
                    new Text("Telephone:"),
                    new Text(value));
            }
            value = source
                .getFax()
                .getValueSafe()
                .trim();
            if (!value.isEmpty()) {
                categories.put(
                    new Text("Fax: "),
                    new Text(value));
            }
            value = source
                .getEmail()
                .getValueSafe()
                .trim();
            if (!value.isEmpty()) {
                categories.put(
                    new Text("Email:"),
                    new Text(value));
            }
            value = source
                .getWebsite()
                .getValueSafe()
                .trim();
            if (!value.isEmpty()) {
                categories.put(
                    new Text("Website:"),
                    new Text(value));
            }
            value = source
                .getLocationName()
                .getValueSafe()
                .trim();
            if (!value.isEmpty()) {
                // Lower-cased before sanitising and title casing, so an all-caps value such as
                // "CAPE TOWN" reaches toTitleCase as "cape town".
                value = CommonUtils.toTitleCase(
                    BackendClient.sanitizeText(value.toLowerCase()));
                categories.put(
                    new Text("Location:"),
                    new Text(value));
            }
            value = source
                .getPhysicalAddress()
                .getValueSafe()
                .trim();
            if (!value.isEmpty()) {
                value = BackendClient.sanitizeText(value);
                categories.put(
                    new Text("Physical Address:"),
                    new Text(value));
            }
            value = source
                .getPostalAddress()
                .getValueSafe()
                .trim();
            if (!value.isEmpty()) {
                categories.put(
                    new Text("Postal Address:"),
                    new Text(value));
            }
            value = source
                .getName()
                .getValueSafe()
                .trim();
            // The title is set even when the name is empty, which replaces any title from the
            // previous listing.
            getView()
                .getBellerTittleLabel()
                .setText(value);
            value = source
                .getIndustry()
                .getValueSafe()
                .trim();
            // Each field adds four nodes: the styled header, a space, the styled content and a
            // space. With three fields the flow holds twelve nodes before the line break is added.
            for (Text key : categories.keySet()) {
                Text header = styleHeader(key);
                Text content = styleContent(
                    categories
                        .get(key));
                getView()
                    .getBellerDetailsTextFlow()
                    .getChildren()
                    .add(header);
                getView()
                    .getBellerDetailsTextFlow()
                    .getChildren()
                    .add(new Text(" "));
                getView()
                    .getBellerDetailsTextFlow()
                    .getChildren()
                    .add(content);
                getView()
                    .getBellerDetailsTextFlow()
                    .getChildren()
                    .add(new Text(" "));
            }
            // Two line breaks separate the field run from the description that may follow.
            getView()
                .getBellerDetailsTextFlow()
                .getChildren()
                .add(new Text("\n\n"));
            value = source
                .getDescription()
                .getValueSafe()
                .trim();
            // When present, the description is sanitised and added as one profile-styled Text
            // after the break.
            if (!value.isEmpty()) {
                Separator sep = new Separator(Orientation.HORIZONTAL);

                value = BackendClient.sanitizeText(value);
                Text val = new Text(value + "");
                val = styleProfile(val);
                getView()
                    .getBellerDetailsTextFlow()
                    .getChildren()
                    .add(val);
            }
            // Negative spacing tightens the flow's lines, while the style helpers set each Text's
            // own spacing to 0.
            getView()
                .getBellerDetailsTextFlow()
                .lineSpacingProperty()
                .set(-2);
            double lineSpacing = getView()
                .getBellerDetailsTextFlow()
                .getLineSpacing();

        } catch (Exception ex) {

        }

    }

    /**
     * Adds the header class on top of any existing classes, whereas the other class-based helpers
     * clear first. Each helper returns the same Text for chaining.
     */
    private Text styleHeader(Text text) {
        text.getStyleClass().add("SelectedBranchInforHeader");
        return text;
    }

    private Text styleWhiteProfile(Text text) {
        text.setLineSpacing(0);
        text.getStyleClass().clear();
        text.getStyleClass().add("SelectedWhiteBranchProfile");
        return text;
    }

    private Text styleProfile(Text text) {
        text.setLineSpacing(0);
        text.getStyleClass().clear();
        text.getStyleClass().add("SelectedBranchProfile");
        return text;
    }

    private Text styleContent(Text text) {
        text.setLineSpacing(0);
        text.getStyleClass().clear();
        text.getStyleClass().add("SelectedBranchInforContent");
        return text;
    }

    /**
     * Styles the Text inline with a grey fill and a thin 16-point Segoe UI font, with no style
     * class.
     */
    private Text styleMuted(Text text) {
        text.setFill(Color.GREY);
        text.setFont(Font.font("Segoe UI", FontWeight.THIN, 16));
        text.setLineSpacing(0);
        return text;
    }

    /**
     * This returns true only when the item already holds an Image under cellImageKey. A missing
     * attribute fails the instanceof check. Any exception, such as a null item, also gives
     * false.
     */
    public synchronized boolean loadDefaultImage(ListingItem item) {
        try {
            Image i = item
                .getImageAttribute(ResultCardController.cellImageKey);
            if (!(i instanceof Image)) {
                return false;
            }
            view.getBellerCorporateLogo()
                .setImage(i);
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Binds the selected source to the main session and saves its current thumbnail. The boolean
     * result picks a success or an error notification. Exceptions, such as having no selection,
     * are only printed.
     */
    public void saveRecord(Image thumb) {
        try {
            Source src = ((Source) selectedItem.getPayload());
            src.setDatabase(searchResultsViewModel.getLandingViewModel()
                .getParentViewModel().getMain().getSession());
            boolean isUpdated = src.saveThumb(src.getThumbImage());
            if (isUpdated) {
                searchResultsViewModel.getLandingViewModel()
                    .getParentViewModel().showNotification("New Record Added",
                        Notifier.Severity.SUCCESS);

            } else {
                searchResultsViewModel.getLandingViewModel()
                    .getParentViewModel().showNotification("Failed To Add New Record",
                        Notifier.Severity.ERROR);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Reruns the landing pane's search, then asks it to load more unless it has ended. detailsPane
     * must have been set by loadParams or setDetailsPane.
     */
    protected void reloadResults() {

        try {
            detailsPane.getSearchResultsModel().runSearch();
            detailsPane.getSearchResultsModel()
                .loadMoreIfNotEnded();
            Platform.runLater(() -> {
            });

        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Runs the URL thumbnail sync on the main executor so the caller does not block. selectedItem
     * is read when the task runs, not when it is submitted.
     */
    public synchronized void downloadImage

    () {

        try {

            Runnable worker = () -> {
                boolean isDownloaded = (
                    (Source) selectedItem.getPayload())
                    .syncThumbFromUrl();
                if (!isDownloaded) {

                    searchResultsViewModel
                        .getLandingViewModel()
                        .getParentViewModel()
                        .showNotification(
                            "Failed to download the image.",
                            Notifier.Severity.ERROR);

                } else {

                    searchResultsViewModel
                        .getLandingViewModel()
                        .getParentViewModel()
                        .showNotification(
                            "The image is successfully downloaded.",
                            Notifier.Severity.SUCCESS);
                }
            };
            // The try guards only the building and submitting of the task; failures inside the
            // worker happen later, on the executor thread.
            this.searchResultsViewModel
                .getLandingViewModel()
                .getParentViewModel()
                .getMainExecutor().submit(worker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Upper-cases the address from getTrimmedAddress(100) and prefixes a dash, so "12 main rd"
     * becomes "— 12 MAIN RD". An empty address gives the operating-location fallback. Any failure,
     * such as a non-Source payload, gives the shorter fallback.
     */
    public String formatLocation(ListingItem item) {
        try {
            Source source = (Source) item.getPayload();
            String value = source
                .getTrimmedAddress(100).toUpperCase().trim();
            if (value.isEmpty()) {
                value = "— Unknown Operating Location";
            } else {
                value = "— " + value;
            }
            return value;
        } catch (Exception e) {
            return "— Unknown Location ";
        }

    }

    /**
     * Returns the number of sources fetched, counted before they reach the table. A null fetch, an
     * empty fetch or an exception gives 0, and 0 is the value that stops reloadAndSelect paging.
     */
    protected synchronized int loadResults() {
        try {
            int count = 0;
            Source source = (Source) selectedItem.getPayload();
            source.setDatabase(searchResultsViewModel
                .getLandingViewModel()
                .getParentViewModel()
                .getMain().getSession());
            // Fetches the next page, offset by the number of items already shown.
            ObservableList<Source> searchResults
                = source.listByBeller(4,
                    getItems().size());

            if (searchResults == null) {
                return 0;
            }
            if (searchResults.isEmpty()) {
                return 0;
            }
            count = searchResults.size();
            // The rows are added and sorted on the FX thread, because the list is the table's own.
            Platform.runLater(() -> {
                for (Source src : searchResults) {
                    ListingItem item = src.toCellModel();
                    getItems().add(item);
                }
                // After each page the whole list is re-sorted by detail text in natural String
                // order, so new rows interleave with earlier ones. getValueSafe turns a null
                // detail into an empty string, which sorts first.
                Collections.sort(
                    getItems(),
                    (a,
                        b) -> a
                        .getDetailProperty()
                        .getValueSafe()
                        .compareTo(
                            b.getDetailProperty()
                                .getValueSafe()));
            });
            return count;
        } catch (Exception e2) {
        }
        return 0;

    }

    /**
     * Appends the selected item 39 times, as n runs from 1 to 39, so the table shows that one
     * object in repeated rows.
     */
    public void addPlaceholders() {

        try {
            for (int n = 1; n < 40; n++) {
                items.add(selectedItem);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Compares the table's current selection with data by source id string. No selection, or a
     * payload that is not a Source, gives false through the catch.
     */
    public boolean isSameItem(ListingItem data) {
        try {
            Source selected = (Source) getView()
                .getSearchResultTableView()
                .getSelectionModel()
                .getSelectedItem()
                .getPayload();
            Source element = (Source) data.getPayload();
            return selected.getSourceId().getValueSafe()
                .equals(
                    element.getSourceId().getValueSafe());

        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Uses the item's cached image when it has one, and otherwise starts an asynchronous load.
     * Both callees also lock this presenter, which Java's reentrant monitors allow.
     */
    public synchronized void ensureImage(
        
        ListingItem src) {
        boolean isDefaultImageLoaded = loadDefaultImage(src);
        if (isDefaultImageLoaded) {
            return;
        }
        fetchImageAsync(src);
    }

    /**
     * Runs on the IO executor. The worker binds the source to the session, loads its thumbnail and
     * caches the result on the item, so a later ensureImage call is served by loadDefaultImage. It
     * then hands the image to CommonUtils.setImageAsync for the logo.
     */
    public synchronized void fetchImageAsync(

        ListingItem item) {
        try {

            Runnable worker = () -> {
                Source src = (Source) item.getPayload();
                src.setDatabase(getSearchResultsViewModel()
                    .getLandingViewModel()
                    .getParentViewModel().getMain()
                    .getSession());
                Image image = src.loadThumbImage();
                // instanceof is false for null, so a missing thumbnail gets the default image.
                if (!(image instanceof Image)) {
                    image = ImageCache.getDefaultImage();
                }

                item.setImageAttribute(
                    ResultCardController.cellImageKey,
                    image);
                CommonUtils.setImageAsync(
                    view.getBellerCorporateLogo(),
                    image,
                    true);
            };
            this.getSearchResultsViewModel()
                .getLandingViewModel()
                .getParentViewModel()
                .getIoExecutor()
                .submit(worker);
        } catch (Exception e) {
        }
    }

    /**
     * The lock is held only while the task is submitted, not while the page loads. Each page is
     * fetched on the main executor and the table is refreshed on the FX thread.
     */
    public synchronized void reloadAndSelect() {
        try {
            // Keeps loading pages until a page comes back empty.
            Runnable worker = () -> {
                int count = loadResults();
                Platform.runLater(() -> {
                    this.getView()
                        .getSearchResultTableView()
                        .refresh();
                    if (count == 0) {
                        return;
                    }
                    // The next page is submitted as a new task rather than looped here, and
                    // selectMatching runs after every non-empty page. Both run on the FX thread once
                    // the page's rows are in the table, so the next offset counts them.
                    reloadAndSelect();
                    selectMatching();
                });
            };
            this.searchResultsViewModel.getLandingViewModel()
                .getParentViewModel().getMainExecutor().submit(worker);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans the table rows on the calling thread against the selected item's source id. Each
     * matching row gets its own FX task that flags it, enables it and selects it.
     */
    public synchronized void selectMatching() {
        try {
            for (ListingItem item : getView()
                .getSearchResultTableView()
                .getItems()) {
                Source src2 = (Source) item
                    .getPayload();
                Source src1
                    = (Source) selectedItem
                        .getPayload();
                String id2 = (src2.getSourceId()
                    .getValueSafe());
                String id1 = (src1.getSourceId()
                    .getValueSafe());
                if (!id2.equals(id1)) {
                    continue;
                }
                Platform.runLater(() -> {
                    item.setFlagged(true);
                    item.getEnabledProperty().set(true);
                    getView()
                        .getSearchResultTableView()
                        .getSelectionModel()
                        .select(item);
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
