package app.ui;

import app.Main;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Labeled;
import javafx.stage.Stage;
import stub.BackendStub;

/**
 * Starts the program once per test run, as `mvn javafx:run` does (splash, then the main window),
 * against the backend stand-in on a free loopback port, and gives tests ways to act on the FX thread.
 */
final class RunningProgram {
    static BackendStub backend;
    static Main main;

    static synchronized BackendStub backend() throws Exception {
        if (backend == null) {
            backend = BackendStub.start(Path.of("stubs/data.json"), 0);
            System.setProperty("doorbell.api", backend.baseUrl());
        }
        return backend;
    }

    /** The program's view model, once the main window shows its front page. */
    static synchronized DashboardViewModel start() throws Exception {
        if (main == null) {
            backend();
            DatabaseManager.setEncryptionEnabled(false);
            Platform.startup(() -> { });
            Platform.setImplicitExit(false);
            onFx(() -> {
                main = new Main();
                main.start(new Stage());
                return null;
            });
            await(() -> Main.serviceHub != null && find("#AdvertImageView") != null);
        }
        return Main.serviceHub;
    }

    static <T> T onFx(Supplier<T> action) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(action.get());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        return result.get(20, TimeUnit.SECONDS);
    }

    /** Waits up to 30 s for the condition, checked on the FX thread. */
    static void await(Supplier<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        while (!Boolean.TRUE.equals(onFx(condition))) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(100);
        }
    }

    /** A node of the main window by CSS selector, or null. */
    static Node find(String selector) {
        if (main == null || main.getPrimaryStage() == null || main.getPrimaryStage().getScene() == null) {
            return null;
        }
        return main.getPrimaryStage().getScene().getRoot().lookup(selector);
    }

    /** Fires the main window's button with that text. */
    static void press(String text) throws Exception {
        onFx(() -> {
            main.getPrimaryStage().getScene().getRoot().lookupAll(".button").stream()
                    .filter(n -> text.equals(((Labeled) n).getText())).findFirst()
                    .map(n -> { ((javafx.scene.control.ButtonBase) n).fire(); return n; })
                    .orElseThrow(() -> new AssertionError("no button " + text));
            return null;
        });
    }

    static String text(String selector) {
        Node node = find(selector);
        return node instanceof Labeled ? ((Labeled) node).getText() : null;
    }
}
