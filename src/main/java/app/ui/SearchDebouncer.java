/*
 * Wires a search text field so each key release captures the current text and runs search off the
 * FX thread. The handoff goes through two single-thread executors, a scheduler that fires with
 * zero delay and a worker that calls search and then posts a runnable to the JavaFX thread; both
 * keep their threads until shutdown is called.
 */
package app.ui;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.input.KeyEvent;

public class SearchDebouncer {

    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    private final ExecutorService executor = Executors.newFixedThreadPool(1);

    private ScheduledFuture<?> pendingTask;

    private SearchController view;

    public SearchDebouncer(SearchController searchController) {
        view = searchController;
        // This replaces any key-released handler already set on the field.
        view.getSearchKeywordTextField().setOnKeyReleased((KeyEvent e) -> {
            // Read on the FX thread at release time, so the worker searches this text even if
            // typing continues.
            String keyword = view.getSearchKeywordTextField().getText();
            
            pendingTask = scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            search(keyword);
                            Platform.runLater(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }
                    });
                }
            }, 0, TimeUnit.MILLISECONDS);
        });
    }

    /**
     * Prints to standard error and returns a labelled string; the caller in the constructor
     * discards the returned value.
     */
    private String search(String query) {
        try {
            System.err.println("Nothing found here.");
        } catch (Exception e) {
            Thread.currentThread().interrupt();
            return "cancelled";
        }
        return "Result for: " + query;
    }

    /**
     * shutdownNow interrupts running tasks and drops queued ones; after it, a key release makes
     * schedule throw RejectedExecutionException.
     */
    public void shutdown() throws Exception {
        scheduler.shutdownNow();
        executor.shutdownNow();
    }
}
