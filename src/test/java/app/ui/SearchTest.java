package app.ui;

import static app.ui.RunningProgram.*;
import static org.junit.jupiter.api.Assertions.*;

import View.WindowFX;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.text.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Search, details and top brands, typed into the landing page as a user does. */
class SearchTest {

    @BeforeAll
    static void storeSources() throws Exception {
        DatabaseManager db = start().getMain().getSession();
        db.executeSql("DELETE FROM Source WHERE SourceID LIKE 'ST-%'");
        store(db, "ST-1", "", "Quokka Weavers", "Tlokweng", 0);
        store(db, "ST-2", "", "Quokka Looms", "Mochudi", 0);
        store(db, "ST-3", "", "Pangolin Cafe", "Tlokweng", 0);
        store(db, "ST-4", "ST-B", "Oryx Motors", "Kanye", 0);   // one business, three branches;
        store(db, "ST-5", "ST-B", "Oryx Motors", "Lobatse", 0); // the earliest stands for it
        store(db, "ST-6", "ST-B", "Oryx Motors", "Jwaneng", 0);
        store(db, "ST-7", "ST-C", "Impala Books", "Palapye", 0); // one listing of a beller
        for (int i = 10; i < 30; i++) {
            store(db, "ST-K" + i, "", "Kudu Traders " + i, "Tsabong", 0);
        }
        for (int i = 10; i < 41; i++) {
            store(db, "ST-W" + i, "", "Eland Brand " + i, "Ghanzi", 900_000 - i);
        }
    }

    static void store(DatabaseManager db, String id, String beller, String name, String location, int weight) {
        Source s = LocalDatabaseTest.source(id, name, location, "Trade");
        s.getBellerId().set(beller);
        s.getWeight().set(weight);
        s.getDateCreatedValue().set("2020-01-01 10:00:0" + id.charAt(id.length() - 1)); // older than synced ones
        s.setDatabase(db);
        assertTrue(s.insertSource());
    }

    /** From the front page: focus its search box, then type into the landing page's fields. */
    static void search(String term, String location) throws Exception {
        start().showFrontPage();
        await(() -> find("#AdvertImageView") != null);
        onFx(() -> { find("#SearchKeywordTextField").requestFocus(); return null; });
        await(() -> find("#LocationTextField") != null);
        onFx(() -> {
            ((TextField) find("#SearchKeywordTextField")).setText(term);
            ((TextField) find("#LocationTextField")).setText(location);
            return null;
        });
    }

    @SuppressWarnings("unchecked")
    static List<String> ids(Node table) {
        return table == null ? List.of() : ((TableView<ListingItem>) table).getItems().stream()
                .filter(i -> i.getPayload() instanceof Source)
                .map(i -> ((Source) i.getPayload()).getSourceId().get()).collect(Collectors.toList());
    }

    static List<String> results() {
        return ids(find("#SearchResultTableView"));
    }

    static String title() {
        Node title = find("#BellerTittleLabel");
        return title == null ? null : ((Text) title).getText();
    }

    static boolean verifiedMarkShown() {
        Node mark = find("#SelectedSourceDetailsWrapper").lookup("#VerificationButton");
        return mark != null && mark.isVisible() && ((ImageView) mark).getImage() != null;
    }

    /** Selects the row and clicks the table, as a user's click on the row does. */
    @SuppressWarnings("unchecked")
    static void pick(Node table, int row) throws Exception {
        onFx(() -> {
            TableView<ListingItem> view = (TableView<ListingItem>) table;
            view.getSelectionModel().select(row);
            view.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                    false, false, false, false, true, false, false, false, false, false, null));
            return null;
        });
    }

    @Test
    void typedTermFillsTheTableWithTheMatchingSourcesOnly() throws Exception {
        search("Quokka", "");
        await(() -> Set.of("ST-1", "ST-2").equals(Set.copyOf(results())));
        assertEquals(2, onFx(SearchTest::results).size());
        await(() -> find("#SearchResultTableView").lookup("#AdvertImageView") != null
                && ((javafx.scene.image.ImageView) find("#SearchResultTableView").lookup("#AdvertImageView")).getImage() != null);
    }

    @Test
    void locationOnlySearchListsTheSourcesThere() throws Exception {
        search("", "Tlokweng");
        await(() -> Set.of("ST-1", "ST-3").equals(Set.copyOf(results())));
    }

    @Test
    void termAndLocationTogetherNarrowTheSearch() throws Exception {
        search("Quokka", "Tlokweng");
        await(() -> List.of("ST-1").equals(results()));
    }

    @Test
    void noMatchShowsTheNoMatchingView() throws Exception {
        search("Zyzzyvax", "");
        await(() -> "No matching records".equals(text("#InformationalTitleButton")));
        assertNull(onFx(() -> find("#SearchResultTableView")));
    }

    @Test
    void pickedResultShowsItsDetailsAndCopiesTheContacts() throws Exception {
        search("Pangolin", "");
        await(() -> List.of("ST-3").equals(results()));
        pick(find("#SearchResultTableView"), 0);
        await(() -> "Pangolin Cafe".equals(title()));
        assertEquals("— TLOKWENG", onFx(() -> ((Label) find("#BranchLocation")).getText()));
        assertFalse(onFx(SearchTest::verifiedMarkShown));

        onFx(() -> { ((Button) find("#UserShareButton")).fire(); return null; });
        await(() -> String.valueOf(text("#FeedbackMessage")).startsWith("Pangolin Cafe contact details"));
        String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        assertTrue(copied.contains("ST-3@example.org") && copied.contains("Plot 1, Tlokweng"), copied);

        search("Impala", "");
        await(() -> List.of("ST-7").equals(results()));
        pick(find("#SearchResultTableView"), 0);
        await(() -> "Impala Books".equals(title()));
        assertTrue(onFx(SearchTest::verifiedMarkShown));
    }

    @Test
    void businessWithBranchesListsThemAndShowsThePickedOne() throws Exception {
        search("Oryx", "");
        await(() -> List.of("ST-4").equals(results()));
        pick(find("#SearchResultTableView"), 0);
        await(() -> Set.of("ST-4", "ST-5", "ST-6").equals(Set.copyOf(ids(find("#SelectedSourceDetailsWrapper").lookup("#SearchResultTableView")))));
        await(() -> find("#SelectedSourceDetailsWrapper").lookup("#SearchResultTableView").lookupAll(".table-cell").stream()
                .filter(c -> ((TableCell<?, ?>) c).getItem() != null).count() == 3); // the cells hold their rows
        assertEquals("— KANYE", onFx(() -> ((Label) find("#BranchLocation")).getText()));
        assertTrue(onFx(SearchTest::verifiedMarkShown));

        Node branches = onFx(() -> find("#SelectedSourceDetailsWrapper").lookup("#SearchResultTableView"));
        pick(branches, onFx(() -> ids(branches).indexOf("ST-5")));
        await(() -> "— LOBATSE".equals(((Label) find("#BranchLocation")).getText()));
    }

    @Test
    void topBrandsShowTheTopWeightedTilesAndOpenThePickedOne() throws Exception {
        start().showFrontPage();
        await(() -> find("#AdvertImageView") != null);
        press("Top brands");
        await(() -> tiles().size() == 15);
        List<String> shown = onFx(SearchTest::tiles);
        assertEquals("Eland Brand 10", shown.get(0));
        assertEquals("Eland Brand 24", shown.get(14));

        onFx(() -> { ((Button) ((Parent) find("#RecommendedTiles")).getChildrenUnmodifiable().get(1).lookup(".button")).fire(); return null; });
        await(() -> "Eland Brand 11".equals(title()));
        assertEquals("ST-W11", onFx(SearchTest::results).get(0));
    }

    @Test
    void rebuildingTheTopBrandsAddsATileForEachResult() throws Exception {
        LinkedHashMap<String, Object> landing = new LinkedHashMap<>(Map.of("ParentViewSectionViewModel", start()));
        LinkedHashMap<String, Object> params = new LinkedHashMap<>(Map.of("LandingPageDashboardViewModel", new LandingPageDashboard(null, landing)));
        RecommendedSectionController section = onFx(() -> {
            WindowFX window = new WindowFX();
            window.loadNode(params, "Layout/SearchAutoSuggest/AutoRecommended.fxml");
            return (RecommendedSectionController) window.getController();
        });
        await(() -> section.getRecommendedTiles().getChildren().size() == 15);
        onFx(() -> { section.getModel().rebuildTilesAsync(); return null; });
        await(() -> section.getRecommendedTiles().getChildren().size() == 30);
    }

    static ScrollBar bar() {
        return (ScrollBar) find("#SearchResultTableView").lookup(".scroll-bar:vertical");
    }

    static List<String> tiles() {
        return find("#RecommendedTiles") == null ? List.of() : find("#RecommendedTiles").lookupAll("#TitleLabel").stream()
                .map(n -> ((Label) n).getText()).filter(t -> t.startsWith("Eland")).collect(Collectors.toList());
    }

    @Test
    void scrollingLoadsTheNextPageOfResultsAndOfTopBrands() throws Exception {
        search("Kudu", "");
        await(() -> results().size() == 15 && bar() != null && bar().isVisible());
        onFx(() -> { bar().setValue(bar().getMax()); return null; });
        await(() -> results().size() == 20);
        assertEquals(20, new HashSet<>(onFx(SearchTest::results)).size());

        start().showFrontPage();
        await(() -> find("#AdvertImageView") != null);
        press("Top brands");
        await(() -> tiles().size() == 15);
        for (int size : new int[]{30, 31}) {
            onFx(() -> { ScrollPane pane = (ScrollPane) find("#WrapperScrollPane"); pane.setVvalue(0); pane.setVvalue(1); return null; });
            await(() -> tiles().size() == size);
        }
        assertEquals(31, new HashSet<>(onFx(SearchTest::tiles)).size());
    }

    static long scheduledThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> Arrays.stream(t.getStackTrace())
                .anyMatch(f -> f.getClassName().startsWith("java.util.concurrent.ScheduledThreadPoolExecutor"))).count();
    }

    @Test
    void aLeftSearchPageEndsItsSearchThreads() throws Exception {
        search("Quokka", "");
        await(() -> results().size() == 2);
        long threads = scheduledThreads();
        for (String[] term : new String[][]{{"Pangolin", "ST-3"}, {"Oryx", "ST-4"}}) {
            search(term[0], "");
            await(() -> List.of(term[1]).equals(results()));
        }
        await(() -> scheduledThreads() <= threads);
    }
}
