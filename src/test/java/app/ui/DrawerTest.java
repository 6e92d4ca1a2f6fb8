package app.ui;

import static app.ui.RunningProgram.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import javafx.scene.control.TextField;
import org.junit.jupiter.api.Test;

/** The main window's drawers and Recommend Doorbell. */
class DrawerTest {

    @Test
    void eachDrawerOpensWithItsTextAndItsCloseButtonClosesIt() throws Exception {
        DashboardViewModel app = start();
        Map<Runnable, String> drawers = Map.of(app::showAboutDrawer, "About", app::showAdvertisingDrawer, "Advertising",
                app::showTermsDrawer, "Terms and Conditions");
        for (Map.Entry<Runnable, String> drawer : drawers.entrySet()) {
            drawer.getKey().run();
            await(() -> app.getLayout().getPrimaryDrawer().isVisible()
                    && app.getLayout().getPrimaryDrawer().getSidePane().get(0).lookupAll(".label").stream()
                            .anyMatch(l -> drawer.getValue().equals(((javafx.scene.control.Label) l).getText())));
            press("Close");
            await(() -> !app.getLayout().getPrimaryDrawer().isVisible());
        }
    }

    @Test
    void recommendationIsCheckedThenSentAndTheDrawerCloses() throws Exception {
        DashboardViewModel app = start();
        press("Recommend");
        await(() -> find("#RecommenderTextField") != null && app.getLayout().getPrimaryDrawer().isVisible());

        fill("", "friend@example.org");
        await(() -> "Please Provide Your Name".equals(text("#FeedbackMessage")));
        fill("Neo Molefe", "not-an-address");
        await(() -> "Invalid Email: not-an-address".equals(text("#FeedbackMessage")));
        assertTrue(sent("not-an-address").isEmpty(), "a bad address sends nothing");

        fill("Neo Molefe", "friend@example.org");
        await(() -> "Recommendation Successfully Sent friend@example.org".equals(text("#FeedbackMessage")));
        assertEquals("Neo Molefe", sent("friend@example.org").get(0).get("Recommender"));
        await(() -> !app.getLayout().getPrimaryDrawer().isVisible());
    }

    static void fill(String name, String email) throws Exception {
        onFx(() -> {
            ((TextField) find("#RecommenderTextField")).setText(name);
            ((TextField) find("#EmailAddressTextField")).setText(email);
            return null;
        });
        press("Send");
    }

    static List<Map<String, String>> sent(String email) {
        return backend.requests("Desktop/RecommendDoorbell").stream().map(r -> r.parameters)
                .filter(p -> email.equals(p.get("EmailAddress"))).toList();
    }
}
