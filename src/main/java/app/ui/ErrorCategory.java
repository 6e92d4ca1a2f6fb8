package app.ui;

public enum ErrorCategory {

    // Normal user visible error messages
    USER_NORMAL,

    // Critical user visible error messages
    USER_CRITICAL,

    // Severe user visible error message
    USER_SEVERE,

    // Normal application visible error messages
    APPLICATION_NORMAL,

    // Critical application visible error messages
    APPLICATION_CRITICAL,

    // Severe application visible error message
    APPLICATION_SEVERE;

    /**
     * Callers may modify the returned array without affecting other callers.
     */
    public static ErrorCategory[] copyValues() {
        return ErrorCategory.values().clone();
    }

    /**
     * Matching is exact and case-sensitive. Unknown names throw IllegalArgumentException, and null
     * throws NullPointerException.
     */
    public static ErrorCategory fromName(String value) {
        return ErrorCategory.valueOf(ErrorCategory.class, value);
    }
}
