/*
 * Holds one alert's text, whether the user may close it, and its severity, all of which the
 * setters can change after construction.
 */
package app.ui;

public class AlertMessage {

    private String message;

    private boolean dismissable;

    private Severity severity;

    // <editor-fold defaultstate="collapsed" desc=" getter && setters ">
    public Severity getSeverity() {
        return severity;
    }

    public void setSeverity(Severity severity) {
        this.severity = severity;
    }

    public enum Severity {

        NORMAL,
        CRITICAL;

        /**
         * Returns a copy of the constants array, so a caller may reorder or overwrite it without
         * affecting other callers.
         */
        public static Severity[] copyValues() {
            return values().clone();
        }

        /**
         * Matches the exact, case-sensitive constant name: "CRITICAL" parses, while "critical" or
         * any unknown text throws IllegalArgumentException and null throws NullPointerException.
         */
        public static Severity parse(String data) {
            return Enum.valueOf(Severity.class, data);
        }
    }

    public AlertMessage(String message, boolean dismissable, Severity severity) {
        this.message = message;
        this.dismissable = dismissable;
        this.severity = severity;
    }

    public void setMessage(String value) {
        this.message = value;
    }

    public void setDismissable(boolean value) {
        this.dismissable = value;
    }

    public String getMessage() {
        return message;
    }

    public boolean isDismissable() {
        return dismissable;
    }
    // </editor-fold>
}
