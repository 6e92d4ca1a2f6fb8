package app.ui;

import static app.ui.RunningProgram.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import javafx.scene.image.ImageView;
import org.junit.jupiter.api.Test;

/** The program's own background work against the stand-in. */
class BackgroundSyncTest {
    static final String PHARMACY = "s0000001-0000-4000-8000-000000000001";
    static final String BAKERY = "s0000007-0000-4000-8000-000000000007";

    @Test
    void statusPollingSetsStarted() throws Exception {
        DashboardViewModel app = start();
        await(() -> app.getMain().isStarted());
        assertFalse(backend.requests("Service/CheckStatus").isEmpty());
    }

    @Test
    void syncStoresNewSourcesWithTheirImagesOnce() throws Exception {
        DashboardViewModel app = start();
        DatabaseManager db = app.getSession();
        app.syncNewSources();
        app.syncNewSources();
        Source pharmacy = Source.findBySourceId(db, PHARMACY);
        assertNotNull(pharmacy, "a synced source is stored locally");
        pharmacy.setDatabase(db);
        assertTrue(pharmacy.hasSyncedBanner());
        assertNotNull(pharmacy.loadThumbImage());
        Source bakery = Source.findBySourceId(db, BAKERY);
        bakery.setDatabase(db);
        assertNotNull(bakery.loadThumbImage(), "a logo with transparency is stored too");
        assertEquals(1, Source.searchByAddressRelevance(db, "Lesedi", "Serowe", 10, 0).size(), "found once, no duplicate");
        assertNull(Source.findBySourceId(db, "s0000008-0000-4000-8000-000000000008"), "unpublished sources stay out");
    }

    @Test
    void syncAsksOnlyForSourcesAfterTheNewestLocalOne() throws Exception {
        DashboardViewModel app = start();
        app.syncNewSources();
        String newest = Source.findNewest(app.getSession()).getDateCreatedValue().getValueSafe();
        app.syncNewSources();
        var last = backend.requests("Desktop/GetRegisteredSourcesByTimestamp");
        assertTrue(newest.startsWith(last.get(last.size() - 1).parameters.get("Timestamp").substring(0, 19)));
        assertEquals(0, last.get(last.size() - 1).data.size());
        assertNull(Source.getRegisteredSourcesByTimestamp(app.getMain(), "", "", "not a date", 20), "a refused request gives null");
    }

    @Test
    void syncUpdatesChangedSources() throws Exception {
        DashboardViewModel app = start();
        DatabaseManager db = app.getSession();
        app.syncNewSources();
        Source maun = Source.findBySourceId(db, "s0000003-0000-4000-8000-000000000003");
        maun.getName().set("Kgalagadi Pharmacy Riverside");
        assertTrue(maun.editSource(app.getMain(), "d0000001-0000-4000-8000-000000000001"));
        app.syncListings();
        assertEquals("Kgalagadi Pharmacy Riverside",
                Source.findBySourceId(db, "s0000003-0000-4000-8000-000000000003").getName().get());
    }

    @Test
    void advertsComeBackWithTheirImagesAndTheFrontPageShowsTheLandingOne() throws Exception {
        DashboardViewModel app = start();
        AdvertManager adverts = app.getAdvertManager();
        await(() -> adverts.getSearchAdverts().values().stream()
                .anyMatch(a -> "Lesedi Bakery".equals(a.getDisplayName().get()) && a.getImage() != null));
        await(() -> adverts.getLandingAdverts().values().stream()
                .anyMatch(a -> "Find local businesses".equals(a.getDisplayName().get())));
        app.showFrontPage();
        await(() -> find("#AdvertImageView") != null && ((ImageView) find("#AdvertImageView")).getImage() != null
                && find("#AdvertImageView").isVisible());
    }

    @Test
    void advertsAreHeldOnceAcrossRefreshesAndTheNextOneTopsTheTiles() throws Exception {
        DashboardViewModel app = start();
        ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
        try {
            AdvertManager adverts = new AdvertManager(timer, app.getMain());
            adverts.scheduleSearchRefresh();
            adverts.scheduleLandingRefresh();
            timer.submit(() -> null).get(30, TimeUnit.SECONDS); // both refreshes have run twice
            assertEquals(1, adverts.getSearchAdverts().values().stream()
                    .filter(a -> "Lesedi Bakery".equals(a.getDisplayName().get())).count());
            assertEquals(1, adverts.getLandingAdverts().values().stream()
                    .filter(a -> "Find local businesses".equals(a.getDisplayName().get())).count());
        } finally {
            timer.shutdownNow();
        }
        await(() -> !app.getAdvertManager().getSearchAdverts().isEmpty());
        LandingPageDashboard landing = new LandingPageDashboard(null, new LinkedHashMap<>(Map.of("ParentViewSectionViewModel", app)));
        landing.setSearchResultsModel(new SearchResultsModel(app.getSession(), landing));
        assertTrue(onFx(landing::addPlaceholderItem));
        assertEquals(ListingItem.ListingKind.Advert, landing.getSearchResultsModel().getTiles().get(0).getKind());
    }
}
