package app.ui;

/**
 * ordinal() and compareTo() follow this declaration order, so reordering changes any comparison
 * that relies on them.
 */
public enum AlertSeverity {
    SUCCESS, WARNING, CRITICAL, SEVERE
}
