/*
 * Requests an orderly shutdown of a scheduled executor. Returns true when shutdown() completes, or
 * prints an error and returns false when it throws.
 */
package app.ui;

import java.util.concurrent.ScheduledExecutorService;

public class ExecutorShutdownHelper {

    public static boolean shutdownExecutor(ScheduledExecutorService executor) {
        try {
            executor.shutdown();
            executor = null;
            return true;

        } catch (Exception ex) {
            System.err.println("Error shutdown ScheduledExecutorService");
        }
        return false;
    }
}
