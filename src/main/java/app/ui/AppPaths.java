/*
 * Resolves the directories, files and backend URL the application uses, plus helpers for hashing,
 * color shading and environment lookup. Most locations come from getUserDataDir, which asks
 * AppDirs for a per-user data folder keyed by app name, version and vendor and creates it on
 * demand. The database, log, asset and PDF paths are that folder plus a file or subfolder name.
 * Windows lookups go through JNA's Shell32.SHGetFolderPath. Everything is static except the logo
 * path field, its getter and createGradientSteps, and most methods turn exceptions into null or an
 * empty string instead of throwing.
 */
package app.ui;

import app.Main;

import com.sun.jna.Native;
import com.sun.jna.platform.win32.Shell32;
import com.sun.jna.platform.win32.ShlObj;
import com.sun.jna.platform.win32.WinDef;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.scene.paint.Color;

import net.harawata.appdirs.AppDirs;
import net.harawata.appdirs.AppDirsFactory;

public class AppPaths {

    /**
     * Copied from Main at class initialization; it also selects appVersion and, through
     * getApiBaseUrl, the default backend.
     */
    public static final boolean debugMode = Main.debugMode;
    public static final boolean offlineMode = false;

    protected static final String appId = "1";
    /**
     * The version is one of the keys passed to AppDirs and part of the Windows folder path, so
     * debug and non-debug runs use separate data directories.
     */
    protected static final String appVersion = (!debugMode) ? "1D" : "1P";
    protected static final String appName = "Doorbell";
    public static final String fileSeparator = System.getProperty("file.separator");
    public static final String subscriberGroup = "All Subscribers";
    protected static final String vendorDirName = "Acme";
    protected static final String documentsDirName = "documents";
    protected static final String backupDirName = "backup";
    protected static final String otherDirName = "other";
    protected static final String userHome = System.getProperty("user.home");
    protected static final char separatorChar = File.separatorChar;
    protected static final String myDocumentsPath = userHome + separatorChar + "My Documents";

    public static final String copyrightNotice = "Acme © 2025 — All Rights Reserved";

    public static final String localApiUrl = "http://localhost/doorbell/"
            + appId + "/YOUR_APP_ID/";
    public static final String remoteApiUrl = "https://api.service.example/"
            + appId + "/YOUR_APP_ID/";

    public static final ToggleState defaultFlag = ToggleState.OFF;

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static boolean isOfflineMode() {
        return offlineMode;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    /**
     * Relative path, so as a file path it resolves against the process working directory.
     */
    private final String logoPath = "src/resources/logo/";

    public String getLogoPath() {
        return logoPath;
    }

    public static String getBrandLogoCachePath() {
        return "src/com/app/brandLogoCache/";
    }

    public static String getDefaultLogoPath() {
        return "src/com/app/defaultDoorbellLogo/";
    }

    /**
     * Returns the same folder as getDefaultLogoPath.
     */
    public static String getDefaultSubscriberLogoPath() {
        return "src/com/app/defaultDoorbellLogo/";
    }

    public static String getDefaultApiUrl() {
        return getApiBaseUrl();
    }

    public static String getUserDataDir() {
        try {
            AppDirs appDirs = AppDirsFactory.getInstance();
            // The folder is created when missing, but the path is returned even if mkdirs fails;
            // null comes back only when AppDirs throws.
            String data = appDirs.getUserDataDir(appName, appVersion, vendorDirName);
            File dir = new File(data);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return data;
        } catch (Exception ex) {
            return null;
        }
    }

    public static String getLogFilePath(String timestamp) {
        try {
            AppDirs appDirs = AppDirsFactory.getInstance();
            String data = appDirs.getUserDataDir(appName, appVersion, vendorDirName);
            File dir = new File(data);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // A null timestamp selects the fixed name Logfile.txt; otherwise the timestamp is the
            // file name, so "run1" gives <data dir>/run1.txt.
            if (timestamp == null) {
                return data + System.getProperty("file.separator") + "Logfile.txt";
            }
            return data + System.getProperty("file.separator") + timestamp + ".txt";
        } catch (Exception ex) {
            return null;
        }
    }

    public static boolean hasLocalDatabase() {
        boolean result = false;
        // Same default name getDatabasePath uses when given null, so both point at one file.
        String dataFile = "dbsqlite.db";
        // getUserDataDir creates the data folder as a side effect, even when this check returns
        // false.
        String dataPath = getUserDataDir();
        if (dataPath != null) {
            String path = dataPath + System.getProperty("file.separator") + dataFile;
            File file = new File(path);
            if (file.exists() && !file.isDirectory()) {
                result = true;
            }
        }
        return result;
    }

    public static String computeSha256(String value) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // The string is encoded as UTF-8 first, and the 32-byte digest becomes 64 lowercase
            // hex characters; null is returned only if the JVM lacks SHA-256.
            return toHex(md.digest(value.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException ex) {
            Logger.getLogger(AppPaths.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    private static String toHex(byte[] bytes) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF undoes sign extension, so byte -1 becomes 255 and prints as "ff";
            // byte 10 prints as "a" and is padded to "0a" below.
            String hexString = Integer.toHexString(0xFF & bytes[i]);
            if (hexString.length() == 1) {
                // could use a for loop, but we're only expecting a single 0
                result.append('0');
            }
            result.append(hexString);
        }
        return result.toString();
    }

    public static String getDatabasePath(String fileName) {
        // A null name falls back to dbsqlite.db; the result is null when the user data folder
        // cannot be resolved.
        String name = fileName;
        if (name == null) {
            name = "dbsqlite.db";
        }
        String dataPath = getUserDataDir();
        if (dataPath != null) {
            return dataPath + System.getProperty("file.separator") + name;
        } else {
            return null;
        }
    }

    public static String getUserHomeDir() {
        return System.getProperty("user.home");
    }

    /**
     * The system property doorbell.api, when set, points the program at another backend.
     */
    public static String getApiBaseUrl() {
        // Without the property, debug runs use remoteApiUrl and other runs use localApiUrl.
        return System.getProperty("doorbell.api", (debugMode) ? AppPaths.remoteApiUrl : AppPaths.localApiUrl);
    }

    public static String getWindowsDocumentsDir() {
        try {
            String parentDir = getWindowsAppDataDir();
            if (parentDir == null) {
                return null;
            }
            // Nests a Documents folder inside the vendor/app/version folder from
            // getWindowsAppDataDir and returns the path whether or not creation succeeded.
            String path = parentDir + File.separatorChar + "Documents";
            File dir = new File(path);
            dir.mkdirs();
            return path;
        } catch (Exception ex) {
            return null;
        }
    }

    protected static boolean ensureDirectory(String packagePath) {
        boolean result = false;
        try {
            String path = packagePath;
            if ((path == null) || (path.isEmpty())) {
                return false;
            }
            File dir = new File(path);
            // mkdirs returns false when the folder already exists, so exists() decides then; the
            // result is true for a new or existing folder, false for null, empty input or an
            // exception.
            if (dir.mkdirs()) {
                result = true;
            } else {
                result = dir.exists();
            }
        } catch (Exception ex) {
            Logger.getLogger(AppPaths.class.getName()).log(Level.SEVERE, null, ex);
        }
        return result;
    }

    public List<Color> createGradientSteps(Color baseColor, int gradientSteps) {
        // Zero steps gives an empty list; a negative count makes the ArrayList constructor throw.
        List<Color> result = new ArrayList<Color>(gradientSteps);
        int steps = gradientSteps;
        for (int i = 0; i < steps; i++) {
            // Fractions run from 0 to (steps-1)/steps, so the first color is the base unchanged;
            // with 4 steps they are 0, 0.25, 0.5 and 0.75.
            double fraction = (double) i / (double) steps;
            result.add(darkenColor(baseColor, fraction));
        }

        return result;
    }

    public static Color darkenColor(Color color, double fraction) {
        // Each channel is scaled from 0..1 to 0..255, lowered by 255*fraction, clamped at 0 and
        // rounded: red 0.8 is 204, and at fraction 0.25 becomes 204 - 63.75 = 140.25, so 140. A
        // negative fraction can push a channel past 255, which Color.rgb rejects.
        int newRed = (int) Math.round(Math.max(0, color.getRed() * 255 - 255
                * fraction));
        int newGreen = (int) Math.round(Math.max(0, color.getGreen() * 255 - 255
                * fraction));
        int newBlue = (int) Math.round(Math.max(0, color.getBlue() * 255 - 255
                * fraction));

        return Color.rgb(newRed, newGreen, newBlue, color.getOpacity());
    }

    public static String getWindowsMyDocumentsPath() {
        try {
            char[] pszPath = new char[WinDef.MAX_PATH];
            // CSIDL_PERSONAL is the user's Documents folder; Native.toString reads the buffer up
            // to the first NUL character.
            Shell32.INSTANCE.SHGetFolderPath(null, ShlObj.CSIDL_PERSONAL, null, ShlObj.SHGFP_TYPE_CURRENT, pszPath);
            return Native.toString(pszPath);
        } catch (Exception ex) {
            AppLogger.logException(ex, "Unable To Get User My Documents Path:");
            return null;
        }
    }

    public static String getWindowsAppDataDir() {
        File file = null;

        try {
            char[] appDataPath = new char[WinDef.MAX_PATH];
            // Starts from the Documents folder, then appends vendor, app name and version and
            // creates that chain, e.g. <Documents>\Acme\Doorbell\1D outside debug mode.
            Shell32.INSTANCE.SHGetFolderPath(null, ShlObj.CSIDL_PERSONAL, null,
                    ShlObj.SHGFP_TYPE_CURRENT, appDataPath);
            String pathAux = Native.toString(appDataPath);
            file = new File(pathAux + File.separatorChar
                    + vendorDirName + File.separatorChar
                    + appName + File.separatorChar + appVersion);
            file.mkdirs();
        } catch (Exception ex) {
            Logger.getLogger(AppPaths.class.getName()).log(Level.SEVERE, null, ex);
        }

        // file stays null only if an exception is thrown before it is built; otherwise the
        // absolute path is returned even if mkdirs failed.
        return ((file == null) ? null : file.getAbsolutePath());
    }

    public static void initAppDirs() {
        try {
            AppDirsFactory.getInstance();

            AppPaths.printShellFolders();
        } catch (Exception ex) {
        }
    }

    public static void printShellFolders() {
        try {
            System.out.println("######## [] ########");
            // One buffer serves three lookups; each call writes a NUL-terminated path from the
            // start, so Native.toString sees only the latest result.
            char[] appDataPath = new char[WinDef.MAX_PATH];
            Shell32.INSTANCE.SHGetFolderPath(null, ShlObj.CSIDL_PROGRAM_FILES,
                    null, ShlObj.SHGFP_TYPE_CURRENT, appDataPath);
            System.out.println("" + Native.toString(appDataPath));
            Shell32.INSTANCE.SHGetFolderPath(null, ShlObj.CSIDL_PERSONAL,
                    null, ShlObj.SHGFP_TYPE_CURRENT, appDataPath);
            System.out.println("" + Native.toString(appDataPath));
            Shell32.INSTANCE.SHGetFolderPath(null, ShlObj.CSIDL_COMMON_DOCUMENTS,
                    null, ShlObj.SHGFP_TYPE_CURRENT, appDataPath);
            System.out.println("" + Native.toString(appDataPath));
        } catch (Exception ex) {
        }
    }

    public static String getAssetsDir() {
        // Ends with a separator so callers can append a bare file name; unlike getPdfDirectory, no
        // folder is created here.
        return getUserDataDir() + fileSeparator
                + "assets" + fileSeparator;
    }

    /**
     * The documents folder, where downloaded PDFs go; created on first use.
     */
    public static String getPdfDirectory() {
        String dir = getUserDataDir() + fileSeparator + documentsDirName + fileSeparator;
        new File(dir).mkdirs();
        return dir;
    }

    public static String getAssetsDirFromInstance() {
        new AppPaths();
        return getAssetsDir();
    }

    public static String getDefaultAssetsDir() {
        return getAssetsDir();
    }

    public static String getDownloadsDir() {
        String path = null;
        try {
            // Only builds the conventional path under user.home; the folder is neither checked nor
            // created.
            path = System.getProperty("user.home") + fileSeparator
                    + "Downloads" + fileSeparator;
        } catch (Exception ex) {
            path = null;
        }
        return path;
    }

    public static String printEnvironment() {
        try {
            Map var = System.getenv();
            Set keys = var.keySet();
            Iterator keysIterator = keys.iterator();
            String key = null, value = null;
            // Writes each variable to standard error as "key : value" with the value trimmed; the
            // method returns null in every case.
            while (keysIterator.hasNext()) {
                key = (String) keysIterator.next();
                value = ((String) var.get(key)).trim();
                System.err.println(key + " : " + value);
            }
        } catch (Exception ex) {
        }
        return null;
    }

    public static String getEnvVar(String name) {
        try {
            Map var = System.getenv();
            Set keys = var.keySet();
            Iterator keysIterator = keys.iterator();
            String key = null;
            while (keysIterator.hasNext()) {
                key = (String) keysIterator.next();
                // Names are compared upper-cased, so "path" matches "Path"; the first match in map
                // iteration order wins and is returned trimmed. No match, or an exception such as
                // from a null name, yields an empty string.
                if (name.toUpperCase().equals(key.toUpperCase())) {
                    return ((String) var.get(key)).trim();
                }
            }
            return "";
        } catch (Exception ex) {
            return "";
        }
    }

    public static String getTempDir() {
        try {
            // Appends a separator without checking whether java.io.tmpdir already ends with one.
            return System.getProperty("java.io.tmpdir")
                    + fileSeparator;
        } catch (Exception ex) {
            return null;
        }
    }

}
