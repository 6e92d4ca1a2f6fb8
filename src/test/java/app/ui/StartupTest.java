package app.ui;

import static app.ui.RunningProgram.*;
import static org.junit.jupiter.api.Assertions.*;

import app.Main;
import java.io.File;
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
        assertTrue(new File(AppPaths.getUserDataDir2(), "ad-01.jpg").isFile(), "bundled files are extracted");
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
        app.fetchWithCallback("Hello from the test", Notifier.Severity.SUCCESS);
        await(() -> "Hello from the test".equals(text("#FeedbackMessage")) && find("#NotificationAnchorPane").isVisible());
        Thread.sleep(5500);
        assertFalse(onFx(() -> find("#NotificationAnchorPane").isVisible()));
    }

    static DashboardViewModel app() {
        return Main.serviceHub;
    }
}
