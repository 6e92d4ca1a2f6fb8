package app.ui;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Blob;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.animation.FadeTransition;
import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.embed.swing.SwingFXUtils;
import javafx.geometry.Orientation;
import javafx.geometry.Rectangle2D;
import javafx.scene.AccessibleAttribute;
import javafx.scene.Node;
import javafx.scene.control.Control;
import javafx.scene.control.DatePicker;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TableView;
import javafx.scene.image.Image;
import javafx.stage.Screen;
import javafx.util.Duration;

import javax.imageio.ImageIO;

/**
 * Static helpers; most catch their own exceptions and return a fallback (0, null, "" or false), so
 * callers must check the result rather than catch.
 */
public class CommonUtils {

    /**
     * parse an int, returning 0 if the text is not a valid integer
     *
     * @param text
     * @return
     */
    public static int safeParseInt(String text) {
        try {
            // Null also throws NumberFormatException here, so null, "abc" and out-of-range text
            // such as "2147483648" all give 0.
            return Integer.parseInt(text);
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    /**
     * converts a date into a yyyy-MM-dd formatted string
     *
     * @param date
     * @return
     */
    public static String formatDate(LocalDate date) {
        try {
            // A null date throws inside format and is caught, giving null; a date of year 2019,
            // month 9, day 4 gives "2019-09-04".
            return date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * // Get Current TimeStamp
     *
     * @return
     */
    public static String currentTimestamp() {
        try {
            java.sql.Timestamp timestamp = new java.sql.Timestamp(System.currentTimeMillis());
            // Uses the default time zone and drops milliseconds, so the result is always 19
            // characters long.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(timestamp);
        } catch (Exception e) {
            return "";
        }

    }

    public static LocalDate getDatePickerValue(DatePicker picker) {
        try {
            // Null is returned both for a null picker and when nothing has been picked.
            return picker.getValue();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * check if a string is a valid email
     *
     * @param email
     * @return
     */
    public static boolean isValidEmail(String email) {
        try {
            String emailRegex = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
            // The domain must be a bracketed dotted literal or dotted labels ending in two or more
            // letters, so "a@b" fails. A null address throws inside matcher and gives false.
            return Pattern.compile(emailRegex).matcher(email).matches();
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * *
     * Checks if 'url' is valid Url
     *
     * @param url
     * @return
     */
    public static boolean isValidUrl(String url) {
        /* Try creating a valid URL */
        try {
            new URL(url).toURI();
            return true;
        } // If there was an Exception while creating URL object 
        catch (MalformedURLException | URISyntaxException e) {
            return false;
        }

    }

    /* Creates Assets Directory*/
    public static void createAppDirectory() {

        try {
            // createDirectories does not fail when the folder already exists; any other failure is
            // ignored.
            String assetsDir = AppPaths.getAssetsDir();
            // create folder if it doesnt exist
            Files.createDirectories(Paths.get(assetsDir));
        } catch (Exception e) {
        }

    }

    /**
     * // Create Parents Directories
     *
     * @param filePath
     */
    public static void createParentDirectories(String filePath) {
        // Create parent directories only
        try {
            Path path = Paths.get(filePath);
            // A bare file name has no parent, so getParent is null, the call throws and nothing is
            // created.
            Files.createDirectories(path.getParent());
        } catch (Exception e) {
            // some error occured while creating the directories
        }
    }

    public static String sha1Hex(String str) {
        MessageDigest cript;
        try {
            cript = MessageDigest.getInstance("SHA1");
            cript.reset();
            cript.update(str.getBytes());
            byte[] digest = cript.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // Adding 0x100 forces three hex digits and substring(1) keeps the last two, so
                // 0x0A gives "10a" and then "0a". The result is 40 characters. getBytes uses the
                // platform charset, so non-ASCII input may hash differently on other platforms.
                hexString.append(Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1));
            }

            return hexString.toString();
        } catch (NoSuchAlgorithmException ex) {
            java.util.logging.Logger.getLogger(AppUtils.class.getName()).log(Level.SEVERE, null, ex);
        }

        return str;

    }

    /**
     * finds the vertical scroll bar of a tableview
     *
     * @param tableView
     * @return
     */
    public static ScrollBar findVerticalScrollBar(TableView<?> tableView) {
        ScrollBar result = null;
        try {
            // The scroll bars belong to the table's skin, so before the skin exists the set is
            // empty and null is returned. If several vertical bars are found, the last one wins.
            Set<Node> nodes = tableView.lookupAll(".scroll-bar");
            for (Node node : nodes) {
                if (node instanceof ScrollBar) {
                    ScrollBar sb = (ScrollBar) node;
                    if (sb.getOrientation().equals(Orientation.VERTICAL)) {
                        result = sb;
                    }
                }

            }

        } catch (Exception e) {
        }

        return result;
    }

    public static double percentOf(double part, double whole) {
        // Part 25 of whole 200 gives 12.5; a whole of 0 gives Infinity, or NaN when part is also
        // 0.
        return (part * 100 / whole);
    }

    public static <T extends Control> void collapseHorizontalScrollBar(T control) {
        try {
            // Null when the skin exposes no horizontal bar; a value of another type fails the cast
            // and is swallowed.
            ScrollBar scrollBar = (ScrollBar) control.queryAccessibleAttribute(AccessibleAttribute.HORIZONTAL_SCROLLBAR);

            if (scrollBar != null) {
                scrollBar.setPrefHeight(0);
                scrollBar.setMaxHeight(0);
                scrollBar.setOpacity(1);
                scrollBar.setVisible(false);
            }
        } catch (Exception e) {

        }

    }

    public static LocalDateTime parseDateTime(String dateTimeString) {
        try {
            // The pattern is strict, so "2019-09-04 7:05:00" (single-digit hour) fails and gives
            // null, as does null input.
            return LocalDateTime.parse(dateTimeString,
                    DateTimeFormatter
                            .ofPattern("yyyy-MM-dd HH:mm:ss"));
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Check if a String is a Double
     */
    public static boolean isDouble(String str) {
        try {
            // parseDouble(null) throws NullPointerException, which the catch below would not
            // handle. Note that "NaN", "1e3", "1f" and text with surrounding spaces all count as
            // doubles.
            if (str == null) {
                return false;
            }
            Double.parseDouble(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }

    }

    /**
     * parse a double without throwing errors
     *
     * @param str
     */
    public static double parseDoubleSafe(String str) {
        try {
            // Needed for the same reason as in isDouble; null and unparsable text both give 0.0.
            if (str == null) {
                return 0.0;
            }
            return Double.parseDouble(str);
        } catch (NumberFormatException e) {
            return 0.0;
        }

    }

    /**
     * // check if a string is integer
     *
     * @param str
     * @return
     */
    public static boolean isInteger(String str) {
        try {
            // "+5" passes, while " 5", null and "2147483648" fail.
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }

    }

    /**
     * return a random UUID
     *
     * @return
     */
    public static String randomUuid() {
        try {
            // The result is a 36-character string of hex groups separated by hyphens.
            return UUID.randomUUID().toString();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Generate 256 Bit SHA Hash From A String
     *
     * @param data
     * @return
     */
    public static String sha256Hex(String data) {
        String hash = null;
        try {
            // Explicit UTF-8 keeps the hash the same on every platform. Null data throws and is
            // caught, so null is returned. The result is 64 hex characters.
            byte[] bytes = MessageDigest.getInstance("SHA-256").digest(data.getBytes("UTF-8"));
            hash = toHexString(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hash;

    }

    private static String hashPlaceholder(byte[] dataString) {
        return "";
    }

    // A helper method to convert the byte array data into a hexadecimal string.
    private static String toHexString(byte[] data) {
        // Two hex characters per byte.
        StringBuilder sb = new StringBuilder(2 * data.length);
        for (int i = 0; i < data.length; i++) {
            // The mask stops sign extension, so byte -1 becomes "ff", not "ffffffff".
            String hex = Integer.toHexString(0xFF & data[i]);
            if (hex.length() == 1) {
                // pad single hex digits with a leading zero
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();

    }

    /* BEAUTIFIER FUNCTIONS */
    /**
     * // capitalize first characters of each string in within a string example:
     * new orleans is now New Orleans
     *
     * @param value
     * @return
     */
    public static String toTitleCase(String value) {
        try {
            // Splitting on single whitespace characters leaves empty pieces between runs of
            // spaces; the filter drops them, so "new   orleans" gives "New Orleans". Only the
            // first letter changes, so "mcDONALD" becomes "McDONALD". Tabs become single spaces,
            // and null gives "".
            return Stream.of(value.trim().split("\\s"))
                    .filter(word -> word.length() > 0)
                    .map(word -> word.substring(0, 1).toUpperCase() + word.substring(1))
                    .collect(Collectors.joining(" "));

        } catch (Exception e) {
        }
        return "";

    }

    /**
     * Return mapped value
     *
     * @param map
     * @param expected
     * @return
     */
    public static Object getMapValue(LinkedHashMap<String, Object> map, String expected) {
        try {
            if (expected == null) {
                return null;
            }
            // The key is trimmed, so " id " looks up "id". A key mapped to null returns null, the
            // same as a missing key.
            String key = expected.trim();
            if (key.trim().isEmpty()) {
                return null;
            }
            if (map == null) {
                return null;
            }
            if (map.isEmpty()) {
                return null;
            }
            if (!map.containsKey(key)) {
                return null;
            }
            return map.get(key);
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Discard a file reference
     *
     * @param file
     */
    public static void discardFile(File file) {
        try {
            file = null;
        } catch (Exception e) {
        }
    }

    /* Discard Image Object From Memory */
    public static void discardImage(Image img) {
        try {
            img = null;
        } catch (Exception e) {
        }
    }

    public static Image loadImage(String path) {
        try {
            Image img;
            File file = new File(path);
            if (file.exists()) {
                // The Image(String) constructor loads synchronously, so isError is already settled
                // when it returns.
                img = new Image("file:" + path);
                if (img.isError()) {
                    // something must be wrong
                    discardFile(file);
                    return null;
                }

                if (img instanceof Image) {
                    return img;
                } else {
                    return null;
                }

            }
            discardFile(file);
        } catch (Exception e) {
        }
        return null;

    }

    public static boolean isImageValid(String path) {
        try {
            File file = new File(path);

            if (file.exists()) {
                // try to create the image
                Image img = new Image("file:" + path);
                if (img.isError()) {
                    // something must be wrong
                    discardFile(file);
                    return false;
                }
                discardImage(img);
                return true;

            }
            discardFile(file);
        } catch (Exception e) {
        }
        return false;

    }

    public synchronized static boolean setImageAsync(javafx.scene.image.ImageView imgViewer, Image srcImage, boolean isProportional) {
        try {
            // runLater returns at once, so true means the update was scheduled, not applied. If
            // the FX toolkit is not running, it throws and false is returned.
            Platform.runLater(() -> {

                imgViewer.setImage(srcImage);
                imgViewer.setPreserveRatio(isProportional);
                imgViewer.setVisible(true);
            });
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * // Discard Buffered Image
     *
     * @param img
     */
    public static void discardBufferedImage(BufferedImage img) {
        try {
            img = null;
        } catch (Exception e) {
        }
    }

    /**
     * save an image from a url into path/file as jpg
     *
     * @param url
     * @param filePath
     */
    public static boolean downloadImage(String url, String filePath) {
        try {
            // Only IOException is caught, so null arguments throw NullPointerException to the
            // caller.
            if (url.trim().isEmpty()) {
                return false;
            }
            if (!isValidUrl(url)) {
                return false;
            }
            filePath = filePath.trim();
            // The download and decode happen synchronously on the calling thread.
            Image image = new Image("" + url);

            if (image.isError()) {
                System.out.println("Failed to download file: " + url);
                return false;
            }
            Paths.get(filePath).getParent().toString();

            // store the file in the download path
            File output = new File(filePath);
            ImageIO.write(withoutAlpha(image), "jpg", output);
            System.out.println("DownloadImage Completed [#####]: ");
            return true;
        } catch (IOException e) {
            return false;
        }

    }

    /**
     * Download a file to a given directory
     *
     * @param url
     * @param filePath
     * @return returns true if successful, false otherwise
     */
    public static boolean downloadFile(String url, String filePath) {
        try {
            if (url.trim().isEmpty()) {
                return true;
            }
            if (!isValidUrl(url)) {
                return false;
            }
            filePath = filePath.trim();
            // create Directories if absent
            createFileWithParents(filePath);

            InputStream in = new URL(url).openStream();
            OutputStream out = new FileOutputStream(filePath);
            byte[] buffer = new byte[2048];
            int length;

            // Copies in 2048-byte chunks until read returns -1 at end of stream.
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }

            //-- close connection --
            in.close();
            //-- close output --
            out.close();
            return true;
        } catch (Exception e) {
            System.out.println("Failing To Add Logo: " + e);
        }
        return false;
    }

    public static boolean fileExists(String filePath) {
        try {
            // only reports whether the file exists; the file itself is left in place
            File file = new File(filePath);

            if (file.exists()) {
                discardFile(file);

                return true;
            } else {
                discardFile(file);

                return false;
            }

        } catch (Exception e) {
        }
        return false;

    }

    /**
     * RECURSIVELY DELETE FILE
     *
     * @param file
     * @return
     */
    public static boolean deleteRecursively(File file) {
        try {
            // listFiles is null for plain files and unreadable directories, so only directories
            // recurse. Children go first because delete fails on a non-empty directory. The result
            // reflects only the top-level delete.
            File[] contents = file.listFiles();
            if (contents != null) {
                for (File f : contents) {
                    deleteRecursively(f);
                }
            }
            return file.delete();

        } catch (Exception e) {
        }
        return false;
    }

    /* Get System Temp Directory
     */
    public static String getTempDirectory() {
        try {
            return System.getProperty("java.io.tmpdir");
        } catch (Exception e) {
        }
        return "";

    }

    /**
     * // is date before today
     *
     * @param dob
     * @return
     */
    public static boolean isDateBeforeToday(LocalDate dob) {

        try {
            // Today itself is not before today and gives false; a null date gives true.
            return dob.isBefore(LocalDate.now());
        } catch (Exception e) {
        }
        return true;

    }

    /**
     * return true if date is after date2.... eg 12-09-2019 isAfterDate()
     * 04-01-2019
     *
     * @param date
     * @param date2
     * @return [description]
     */
    public static boolean isAfterDate(LocalDate date, LocalDate date2) {

        try {
            // True when date2 is earlier than date; a null date on either side gives true.
            return date2.isBefore(date);
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * The image drawn on white without alpha: the JPEG writer writes nothing for an image with
     * alpha.
     */
    private static BufferedImage withoutAlpha(Image image) {
        BufferedImage argb = SwingFXUtils.fromFXImage(image, null);
        BufferedImage rgb = new BufferedImage(argb.getWidth(), argb.getHeight(), BufferedImage.TYPE_INT_RGB);
        rgb.createGraphics().drawImage(argb, 0, 0, java.awt.Color.WHITE, null);
        return rgb;
    }

    /**
     * converts an image into a jpg input stream
     *
     * @param qrImage
     * @return
     */
    public static InputStream imageToStream(Image qrImage) {

        try {
            if (qrImage == null) {
                return null;
            }
            BufferedImage img;
            // convert this image to an input stream
            img = withoutAlpha(qrImage);

            byte[] imageInByte;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The whole encoded image is held in memory before the stream is returned.
            ImageIO.write(img, "jpg", baos);
            imageInByte = baos.toByteArray();

            InputStream in = new ByteArrayInputStream(imageInByte);
            return in;

        } catch (Exception e) {
        }
        return null;

    }

    /**
     * // write blob image data to a fixed file; always returns null
     *
     * @param blobData
     * @return
     */
    public static Image saveBlobAsImage(Blob blobData) {

        try {

            // destination filepath
            String filePath = "C:\\Users\\sampleuser\\AppData\\Local\\SampleVendor\\SampleApp\\1\\assets\\image1.jpg";
            File otpDir = new File(filePath);
            FileOutputStream fos = new FileOutputStream(otpDir);
            // Blob positions start at 1, and the int cast limits the read to 2^31-1 bytes.
            fos.write(blobData.getBytes(1, (int) blobData.length()));
            System.out.println("Image Saved.....[]");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void createFileWithParents(String filePath) {
        try {
            /* create result path*/
            Path path = Paths.get(filePath);
            // A bare file name has no parent, so nothing is created. An existing file makes
            // createFile throw, which is swallowed, and the file is left as it is.
            Files.createDirectories(path.getParent());
            Files.createFile(path);
        } catch (Exception e) {
        }
    }

    private static ObservableList<Source> cachedSources;
    private static Source cachedSource;

    /**
     * Keeps the sources of the latest sync pass.
     */
    public static void setCachedSources(ObservableList<Source> sources) {
        cachedSources = sources;
    }

    /**
     * Keeps the newest local source that the latest sync pass started from.
     */
    public static void setCachedSource(Source source) {
        cachedSource = source;
    }

    /**
     * discard an object
     *
     * @param obj
     */
    public static void discardObject(Object obj) {
        try {
            obj = null;
        } catch (Exception e) {
        }
    }

    public static double getScreenWidth() {
        try {
            // Visual bounds exclude taskbars and docks; 0 is returned when no screen is available.
            Rectangle2D screenSize = Screen.getPrimary().getVisualBounds();
            return screenSize.getWidth();
        } catch (Exception e) {
        }
        return 0;
    }

    public static double getScreenHeight() {
        try {
            Rectangle2D screenSize = Screen.getPrimary().getVisualBounds();
            return screenSize.getHeight();
        } catch (Exception e) {
        }
        return 0;

    }

    public static ScrollBar hideVerticalScrollBar(ScrollPane scrollPane) {
        ScrollBar verticalScrollBar = null;
        try {
            // workaround to get the scrollBars and hide their unexpected behavior
            Set<Node> nodes = scrollPane.lookupAll(".scroll-bar");
            for (Node node : nodes) {
                if (node instanceof ScrollBar) {
                    ScrollBar sb = (ScrollBar) node;
                    if (sb.getOrientation().equals(Orientation.VERTICAL)) {
                        sb.setVisible(false);
                        return sb;
                    }
                }

            }

        } catch (Exception e) {
        }

        return verticalScrollBar;
    }

    /**
     * Load remote Image... Returns Null If None Is Found Or An Error Occurred
     * while loading
     *
     * @param url
     * @return
     */
    public static Image loadRemoteImage(String url) {
        try {
            Image img = null;

            // A null url throws here and the outer catch returns null.
            if (url.trim().isEmpty()) {
                return null;
            }
            if (!isValidUrl(url)) {
                return null;
            }

            try {
                // Loads synchronously on the calling thread.
                img = new Image("" + url);
                if (img.isError()) {
                    return null;
                }

                return img;

            } catch (Exception e) {

            }

        } catch (Exception e) {
        }
        return null;

    }

    /**
     * fade in effect for nodes
     *
     * @param node
     */
    public static void fadeIn(Node node, long durationMs) {
        try {
            // Always starts from fully transparent, whatever the node's current opacity; play
            // returns immediately.
            FadeTransition fade = new FadeTransition(Duration.millis(durationMs), node);
            fade.setFromValue(0.0);
            fade.setToValue(1.0);
            fade.play();

        } catch (Exception e) {
        }

    }

}
