package app.ui;

import static app.ui.RunningProgram.*;
import static org.junit.jupiter.api.Assertions.*;

import app.Main;
import java.io.File;
import java.util.List;
import javafx.scene.paint.Color;
import org.junit.jupiter.api.Test;

/** Start-up, front page, informational pages, notifications. */
class StartupTest {

    @Test
    void splashHandsOnToTheMainWindowWithTheFrontPage() throws Exception {
        DashboardViewModel app = start();
        assertEquals("Doorbell", onFx(() -> main.getPrimaryStage().getTitle()));
        assertTrue(onFx(() -> main.getPrimaryStage().isShowing()));
        assertTrue(app.getMain().getSession().isConnected(), "the local database is open");
        assertTrue(app.getMain().getSession().tableExists("Source"));
        assertTrue(new File(AppPaths.getUserDataDir(), "ad-01.jpg").isFile(), "bundled files are extracted");
        assertTrue(new File(AppPaths.getAssetsDir()).isDirectory());
    }

    @Test
    void frontPageSearchBoxOpensTheLandingPage() throws Exception {
        start();
        app().showFrontPage();
        await(() -> find("#AdvertImageView") != null);
        onFx(() -> { find("#SearchKeywordTextField").requestFocus(); return null; });
        await(() -> find("#AdvertImageView") == null && find("#LocationTextField") != null);
    }

    @Test
    void informationalPagesShowTheirTextAndGoBack() throws Exception {
        start();
        press("Terms and Conditions");
        await(() -> "Terms and Conditions".equals(text("#InformationalTitleButton")));
        assertTrue(text("#messageLabel").contains("third-party"));
        press("About");
        await(() -> "About".equals(text("#InformationalTitleButton")));
        onFx(() -> { ((javafx.scene.control.Button) find("#InformationalTitleButton")).fire(); return null; });
        await(() -> find("#AdvertImageView") != null);
    }

    @Test
    void notificationShowsInTheStripAndHidesAgain() throws Exception {
        DashboardViewModel app = start();
        // an earlier notice's 5 s timer would hide this one early: let every pending one run out
        await(() -> !find("#NotificationAnchorPane").isVisible());
        Thread.sleep(5000);
        await(() -> !find("#NotificationAnchorPane").isVisible());
        app.showNotification("Hello from the test", Notifier.Severity.SUCCESS);
        await(() -> "Hello from the test".equals(text("#FeedbackMessage")) && find("#NotificationAnchorPane").isVisible());
        Thread.sleep(5500);
        assertFalse(onFx(() -> find("#NotificationAnchorPane").isVisible()));
    }

    @Test
    void popupShowsCentredOverItsOwnerForItsSeconds() throws Exception {
        start();
        javafx.stage.Stage owner = main.getPrimaryStage();
        onFx(() -> { Toast.showPopup(owner, "Saved", 2, 10, 10); return null; });
        javafx.stage.Window popup = onFx(() -> javafx.stage.Window.getWindows().stream()
                .filter(w -> w instanceof javafx.stage.Stage && ((javafx.stage.Stage) w).getOwner() == owner)
                .reduce((a, b) -> b).orElseThrow());
        await(() -> Math.abs(owner.getX() + (owner.getWidth() - popup.getWidth()) / 2 - popup.getX()) < 1);
        Thread.sleep(500);
        assertTrue(onFx(popup::isShowing), "still shown within its seconds");
        await(() -> !popup.isShowing());
    }

    @Test
    void layoutLoaderLoadingPaneAndShades() throws Exception {
        start();
        assertNotNull(View.WindowFX.createViewLoader("Dashboard/LandingPageDashboard.fxml").getLocation());
        assertNotNull(View.WindowFXBeta.createViewLoader("Dashboard/LandingPageDashboard.fxml").getLocation());
        javafx.scene.control.Label hidden = new javafx.scene.control.Label(), kept = new javafx.scene.control.Label();
        kept.setVisible(false);
        AppUtils.showLoading(new javafx.scene.layout.Pane(), new javafx.scene.control.Label(), null,
                new javafx.scene.Node[] {hidden}, new javafx.scene.Node[] {kept});
        assertEquals(List.of(false, true), List.of(hidden.isVisible(), kept.isVisible()));
        assertEquals(Color.rgb(136, 36, 0), AppPaths.darkenColor(Color.rgb(200, 100, 50), 0.25));
    }

    static DashboardViewModel app() {
        return Main.serviceHub;
    }
}
