package app.ui;

/**
 * Texts the windows show.
 */
public class AppStrings {
    public static final String appTitle = AppPaths.appName;
    public static final String DASHBOARD_SECONDARY_TEXT = AppPaths.copyrightNotice;
}
