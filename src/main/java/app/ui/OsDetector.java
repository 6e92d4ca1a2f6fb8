package app.ui;

public class OsDetector {

    /**
     * Environment-specific constants
     *
     *
     */
    public static enum OsType {
        Windows, MacOS, Linux, Unix, SOLARIS, NOT_SUPPORTED
    };

    final private static String osName = System.getProperty("os.name").toLowerCase();

    /**
     * Attempts to determine the {@link OsType OsType} currently running.
     *
     * @return {@link OsType OsType}
     */
    public static OsType detectOs() {

        if (isWindows()) {
            return OsType.Windows;
        }

        if (isMac()) {
            return OsType.MacOS;
        }

        if (isLinux() || isSolaris()) {

        }

        return OsType.NOT_SUPPORTED;

    }

    public static boolean isWindows() {

        return (osName.indexOf("win") >= 0);
    }

    public static boolean isMac() {

        return (osName.indexOf("mac") >= 0);
    }

    public static boolean isLinux() {

        return (osName.indexOf("nix") >= 0 || osName.indexOf("nux") >= 0 || osName.indexOf("aix") >= 0);
    }

    public static boolean isSolaris() {

        return (osName.indexOf("sunos") >= 0);
    }

}
