/*
 * Static helpers for JavaFX screens: checks on form text, random codes, hex digests, copying JSON
 * into objects by reflection, drawer and visibility switching, date labels, colour shades, and
 * access to printing and desktop files. The class holds no fields, so each call works only on the
 * arguments it is given. The reflective readers and writers first check hasField, so they only
 * touch fields declared on the object's own runtime class. bindDrawerToScene and bindDrawers both
 * install the scene's single mouse-pressed handler, so whichever runs last decides what a click
 * outside a drawer closes. showLoading and showOnlyNodes are meant as a pair around a slow task:
 * one raises the loading pane and the other lowers it.
 */
package app.ui;

import app.Main;

import com.jfoenix.controls.JFXDrawer;

import java.awt.Color;
import java.awt.Desktop;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.layout.Pane;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonValue;
import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;

public class AppUtils extends CommonUtils {

    /**
     * Throws on malformed text or a top-level array, unlike parseJsonOrNull, which returns null
     * for the same input.
     */
    public static JsonObject parseJson(String text) {
        return Json.createReader(new StringReader(text)).readObject();
    }

    public static void setComboItems(ComboBox<String> combo, ObservableList<String> items) {
        combo.setItems(items);
    }

    public static String getTrimmedText(TextField field) {
        return field.getText().trim();
    }

    public static String getSelectedValue(ComboBox<String> combo) {
        return combo.getSelectionModel().getSelectedItem();
    }

    public static boolean isNumeric(String text) {
        // The + needs at least one digit, so "" is false; signs, spaces and decimal points also
        // fail.
        return text.matches("[0-9]+");
    }

    public static boolean isAlphabetic(String text) {
        return text.matches("[a-zA-Z]+");
    }

    public static boolean isAlphaSpace(String text) {
        // Matches whole strings of ASCII letters and spaces, so "   " passes but "Ann-Marie"
        // fails.
        return text.matches("^[ A-Za-z]+$");
    }

    /**
     * Both bounds are inclusive: with min 3 and max 5, lengths 3, 4 and 5 pass.
     */
    public static boolean isLengthBetween(String text, int min, int max) {
        boolean valid = false;
        int length = text.length();

        if (length >= min && length <= max) {
            valid = true;
        }

        return valid;
    }

    public static boolean isNumericOrLengthBetween(String text, int min, int max) {
        boolean valid = true;

        // False only when both checks fail: "12" passes at any length, while "abc" with bounds 4
        // to 10 fails because it is not numeric and has length 3.
        if (!isNumeric(text) && !isLengthBetween(text, min, max)) {
            valid = false;
        }

        return valid;
    }

    public static Image loadImage(String path) {

        Image image = null;

        try {

            // A null path throws inside the try and ends in the catch, so null, blank and failing
            // paths all return null.
            if (!"".equals(path.trim())) {
                // The "file:" prefix makes the Image constructor treat the path as a local file
                // URL instead of a classpath resource.
                image = new Image("file:" + path);
            }

        } catch (Exception e) {

            image = null;
        }

        return image;

    }

    public static String monthToNumber(String month) {
        String num;

        // Matching is case-sensitive on full English month names after trimming, so " March "
        // gives "03" but "march" or "Mar" gives "00".
        switch (month.trim()) {
            case "January":
                num = "01";
                break;

            case "February":
                num = "02";
                break;

            case "March":
                num = "03";
                break;

            case "April":
                num = "04";
                break;

            case "May":
                num = "05";
                break;

            case "June":
                num = "06";
                break;

            case "July":
                num = "07";
                break;

            case "August":
                num = "08";
                break;

            case "September":
                num = "09";
                break;

            case "October":
                num = "10";
                break;

            case "November":
                num = "11";
                break;

            case "December":
                num = "12";
                break;

            default:
                num = "00";
                break;
        }
        return num;
    }

    public static boolean isDouble(String str) {
        try {
            // Accepts whatever Double.parseDouble accepts, including surrounding whitespace,
            // exponents such as "1e3", and "NaN" or "Infinity".
            Double.parseDouble(str);
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    public static boolean isValidEmail(String email) {

        String regex = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}"
            + "\\.[0-9]{1,3}"
            + "\\.[0-9]{1,3}"
            + "\\.[0-9]{1,3}\\])"
            + "|(([a-zA-Z\\-0-9]+\\.)+"
            + "[a-zA-Z]{2,}))$";

        Pattern pattern = Pattern.compile(regex);

        Matcher matcher = pattern.matcher(email);

        return matcher.matches();
    }

    public static boolean isValidEmailWord(String email) {

        String regex = "^[\\w-\\+]+(\\.[\\w]+)*@[\\w-]+(\\.[\\w]+)*(\\.[a-z]{2,})$";

        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);

        return matcher.matches();
    }

    public static boolean isLettersOnly(String str) {

        return str.matches("^[a-zA-Z]+$");
    }

    public static String generateCode() {

        // Six characters from a 36-symbol alphabet give 36^6 = 2,176,782,336 possible codes. The
        // "GE" prefix makes every result eight characters long.
        int len = 6;

        String seed = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

        StringBuilder sb = new StringBuilder(len);

        // SecureRandom makes the drawn characters hard to predict, unlike java.util.Random.
        SecureRandom random = new SecureRandom();

        for (int i = 0; i < len; i++) {
            sb.append(seed.charAt(random.nextInt(seed.length())));
        }

        String id = sb.toString();
        id = "GE" + id;

        return id;

    }

    /**
     * Returns "" for len 0; a negative len makes the StringBuilder constructor throw before any
     * character is drawn.
     */
    public static String randomAlphanumeric(int len) {

        String seed = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

        StringBuilder sb = new StringBuilder(len);

        SecureRandom random = new SecureRandom();

        for (int i = 0; i < len; i++) {
            sb.append(seed.charAt(random.nextInt(seed.length())));
        }

        return sb.toString();

    }

    /**
     * The flag chooses between a fixed SMS gateway address and the application's default API URL.
     */
    public static boolean isServerReachable(boolean isSms) {

        String url;
        boolean reachable = false;

        try {

            if (isSms) {

                url = "http://203.0.113.10/MMWebService/MessageMaster.aspx";

            } else {

                url = AppPaths.getDefaultApiUrl();
            }

            HttpURLConnection con;

            con = (HttpURLConnection) new URL(url).openConnection();
            con.connect();

            int status = con.getResponseCode();

            // Reachable means exactly HTTP 200; any other status, a connect failure or a bad URL
            // all give false.
            if (HttpURLConnection.HTTP_OK == status) {
                reachable = true;
            } else {
                reachable = false;
            }

        } catch (Exception e) {

            reachable = false;
        }

        return reachable;

    }

    public static boolean hasMethod(Object object, String mName) {
        boolean has = false;
        try {
            // Only methods declared on the runtime class itself are searched, not inherited ones.
            // Any overload with the name counts.
            Method[] methods = object.getClass().getDeclaredMethods();

            for (Method method : methods) {

                if (method.getName().equals(mName)) {
                    has = true;
                    break;
                }

            }

        } catch (IllegalArgumentException e) {
            has = false;
        }
        return has;
    }

    /**
     * Looks only at the object's own declared fields. The name must match exactly, as
     * getDeclaredField needs.
     */
    public static boolean hasField(Object object, String fName) {
        boolean has = false;
        try {
            // Inherited fields are invisible here, so getFieldValue and the JSON loaders skip keys
            // that name a superclass field.
            Field[] fields = object.getClass().getDeclaredFields();

            for (Field field : fields) {
                if (field.getName().equals(fName)) {
                    has = true;
                    break;
                }

            }

        } catch (IllegalArgumentException e) {
            has = false;
        }
        return has;
    }

    public static Object getFieldValue(Object object, String fName) {
        Object value;
        try {

            // Null is returned both when the field is absent and when it holds null, so callers
            // cannot tell these cases apart.
            if (!hasField(object, fName)) {
                return null;
            }

            Field field = object.getClass().getDeclaredField(fName);

            // Needed to read private fields, which are the usual target of these reflective
            // lookups.
            field.setAccessible(true);

            value = field.get(object);

        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            value = null;
        }
        return value;
    }

    public static void setFieldValue(Object object, Field f, String value) {
        try {

            f.setAccessible(true);
            // If the field's type cannot hold a String, set throws IllegalArgumentException; the
            // catch below leaves the field unchanged without any signal.
            f.set(object, value);

        } catch (IllegalArgumentException | IllegalAccessException e) {

        }
    }

    public static String currentDateTime() {
        String dateTime;
        // Uses the same pattern that relativeDateLabel parses, so its output can be passed
        // straight back there.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateTime = sdf.format(new Date());

        return dateTime;
    }

    protected static void bindDrawerToScene(Main main, JFXDrawer drawer) {
        // Replaces any earlier scene mouse-pressed handler, including one set by bindDrawers. A
        // press inside an open drawer keeps it open because the drawer is hovered.
        main.getPrimaryStage().getScene().setOnMousePressed((event) -> {
            if (drawer.isOpened() && !drawer.isHover()) {
                drawer.close();
            }
        });
    }

    public static void toggleMainDrawer(Main m) {
        // Does nothing until Main holds a drawer, for example before bindDrawers has passed one to
        // setDrawer.
        if (m.drawer != null) {
            if (m.getDrawer().isOpened()) {
                closeDrawer(m.getDrawer());
            } else {
                openDrawer(m.getDrawer());
            }
        }
    }

    public static void toggleDrawer(JFXDrawer drawer) {
        if (drawer != null) {
            if (drawer.isOpened()) {
                closeDrawer(drawer);
            } else {
                openDrawer(drawer);
            }
        }
    }

    public static void handleMain(Main m, String title) {

    }

    public static void closeDrawerIfIdle(JFXDrawer drawer) {
        // The hover check keeps a click that lands inside the drawer from closing it.
        if (drawer != null && drawer.isOpened() && !drawer.isHover()) {
            closeDrawer(drawer);
        }
    }

    public static void closeDrawer(JFXDrawer drawer) {
        if (drawer != null) {
            drawer.close();
            // Sending the closed drawer behind its siblings keeps it from sitting on top of them
            // in its parent's stacking order.
            drawer.toBack();
        }
    }

    public static void openDrawer(JFXDrawer drawer) {
        if (drawer != null) {
            drawer.open();
            // Raising the drawer after opening it draws it above sibling nodes that would
            // otherwise cover it.
            drawer.toFront();
        }
    }

    public static void sendDrawerToBack(JFXDrawer drawer) {
        if (drawer != null) {
            drawer.toBack();
        }
    }

    public static void bringDrawerToFront(JFXDrawer drawer) {
        if (drawer != null) {
            drawer.toFront();
        }
    }

    public static void bindDrawers(JFXDrawer src, JFXDrawer extra, Main main) {
        // Both drawers start behind their siblings, and only an open drawer is raised later by
        // openDrawer.
        main.setDrawer(src);
        sendDrawerToBack(src);
        sendDrawerToBack(extra);
        // The handler calls getDrawer at click time, so a later setDrawer on Main changes which
        // drawer a click closes.
        main.getPrimaryStage().getScene().setOnMousePressed((event) -> {
            closeDrawerIfIdle(main.getDrawer());
            closeDrawerIfIdle(extra);
        });
    }

    public static boolean hasSpecialCharacters(String str) {
        try {
            Pattern pat;
            Matcher match;
            // Any character other than an ASCII letter, digit or space counts. So "café" and a tab
            // both give true, while "" gives false. A null string throws inside the try and gives
            // false.
            pat = Pattern.compile("[^a-z0-9 ]", Pattern.CASE_INSENSITIVE);
            match = pat.matcher(str);
            return match.find();
        } catch (Exception e) {
            return false;
        }
    }

    public static void hidePane(Pane p) {
        if (p != null) {
            p.setVisible(false);
        }
    }

    public static void showPane(Pane p) {
        if (p != null) {
            p.setVisible(true);
        }
    }

    public static void showLoading(Pane loadingPane, Label loadLabel, String msg, Node[] hideNodes, Node[] reserveNodes) {
        // A null or empty message falls back to a generic text, so the label is never left blank.
        if (msg != null && !msg.isEmpty()) {
            loadLabel.setText(msg);
        } else {
            loadLabel.setText("Processing your request...");
        }

        if (hideNodes != null) {

            for (Node n : hideNodes) {
                n.setVisible(false);
            }

        }

        // Runs after hiding, so a node listed in both arrays ends up visible; the loading pane is
        // raised last.
        if (reserveNodes != null) {

            for (Node n : reserveNodes) {
                n.setVisible(true);
            }

        }

        showPane(loadingPane);
    }

    public static void showOnlyNodes(Pane loadingPane, Node[] visibleNodes, Node[] hiddenNodes) {

        if (visibleNodes != null) {
            for (Node n : visibleNodes) {
                n.setVisible(true);
            }

        }

        // Runs after showing, so a node in both arrays ends up hidden. The loading pane is lowered
        // last, reversing showLoading.
        if (hiddenNodes != null) {

            for (Node n : hiddenNodes) {
                n.setVisible(false);
            }

        }

        hidePane(loadingPane);
    }

    public static String relativeDateLabel(String dateTime) {
        String dtLabel = "";
        Date past;

        try {
            Calendar c = Calendar.getInstance();
            // The input must match currentDateTime's pattern; otherwise the ParseException is
            // logged and "" is returned.
            past = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime);
            c.setTime(past);

            int min = c.get(Calendar.MINUTE);
            int sec = c.get(Calendar.SECOND);

            Date now = new Date();

            long diffMs = now.getTime() - past.getTime();

            // elapsed whole hours
            int hours = (int) (diffMs / (1000 * 60 * 60));

            // Worked thresholds: 30 hours ago gives "Yesterday", 100 gives "This Week", and 500
            // gives "Last Week". A time in the future has negative hours and gives "Today". Beyond
            // 168 * 7 = 1176 hours the label is "Month Old".
            if (hours <= 24) {
                dtLabel = "Today";
            } else if (hours <= 48) {
                dtLabel = "Yesterday";
            } else if (hours <= 168) {
                dtLabel = "This Week";
            } else if (hours <= 168 * 7) {
                dtLabel = "Last Week";
            } else if (hours >= 730) {
                dtLabel = "Month Old";
            } else if (hours >= 1460) {
                dtLabel = "Very Old";
            }

        } catch (ParseException ex) {
            Logger.getLogger(AppUtils.class.getName()).log(Level.SEVERE, null, ex);
        }
        return dtLabel;
    }

    public static String toQueryString(Map<String, String> parameters) {
        StringBuilder result = new StringBuilder();
        // Pairs come out in the map's iteration order, so pass a LinkedHashMap when the order must
        // be stable. An empty map gives "".
        for (String key : parameters.keySet()) {
            if (result.length() > 0) {
                result.append("&");
            }
            String val = parameters.get(key);
            try {

                // URLEncoder writes a space as "+", and a null key or value becomes empty. So
                // {"q":"a b","n":null} becomes "q=a+b&n=".
                result.append(key != null ? URLEncoder.encode(key, "UTF-8") : "");
                result.append("=");
                result.append(val != null ? URLEncoder.encode(val, "UTF-8") : "");

            } catch (UnsupportedEncodingException ex) {
                throw new RuntimeException("This method requires UTF-8 encoding support", ex);
            }

        }

        return result.toString();
    }

    protected static int parseIntOrZero(String str) {
        try {
            // Any failure, including null, "12a" or a value beyond int range, yields 0, so a real
            // zero cannot be told apart from bad input.
            return Integer.valueOf(str);
        } catch (Exception e) {
            return 0;
        }
    }

    public static <T> ObservableList<T> jsonToObservableList(Class<T> entityType, JsonArray jsonArray) {

        ObservableList<T> entityList = FXCollections.observableArrayList();

        try {
            if (jsonArray != null) {

                for (JsonValue jsonValue : jsonArray) {
                    // newInstance needs an accessible no-argument constructor for the entity type.
                    // Each array element is cast to JsonObject, so every element must be an
                    // object.
                    T entity = entityType.newInstance();

                    JsonObject jsonObject = (JsonObject) jsonValue;

                    Set<String> s = jsonObject.keySet();

                    for (String key : s) {
                        if (!hasField(entity, key)) {
                            continue;
                        }

                        Field field = entity.getClass().getDeclaredField(key);
                        field.setAccessible(true);

                        // The switch matches the field's declared type name exactly. Only String,
                        // primitive int and boxed java.lang.Double are set; any other type,
                        // including primitive double, is left at its default.
                        switch (field.getGenericType().getTypeName()) {
                            case "java.lang.String":

                                // A JSON string is copied as-is; any other value falls back to its
                                // JSON text, so the number 42 becomes "42" and a JSON null becomes
                                // "null".
                                setFieldValue(entity, field, jsonObject.getString(key, jsonObject.get(key).toString()));
                                break;

                            case "long":
                                break;
                            case "int":
                                field.set(entity, jsonObject.getInt(key));
                                break;
                            case "java.lang.Double":
                                // Parsing the value's JSON text accepts both integer and decimal
                                // numbers, so 5 becomes 5.0.
                                field.set(entity, Double.parseDouble(jsonObject.get(key).toString()));

                                break;
                            default:
                                break;
                        }

                    }

                    entityList.add(entity);
                }

            }

        } catch (IllegalAccessException | IllegalArgumentException | InstantiationException | SecurityException ex) {
            // A reflection failure on any element discards every entity built so far, giving an
            // empty list rather than a partial one.
            entityList = FXCollections.observableArrayList();
            Logger.getLogger(AppUtils.class.getName()).log(Level.SEVERE, null, ex);
        } catch (NoSuchFieldException ex) {
            Logger.getLogger(AppUtils.class.getName()).log(Level.SEVERE, null, ex);
            entityList = FXCollections.observableArrayList();
        } catch (java.lang.NullPointerException ex) {

        }

        return entityList;
    }

    public static void interruptThread(Thread th) {
        try {
            if (th != null) {
                // Safe to call with null. Interrupting only sets a flag or wakes a blocked wait;
                // the thread decides when to stop.
                th.interrupt();
            }

        } catch (Exception e) {

        }
    }

    public static String sha1Hex(String str) {

        String sha1 = "";
        try {
            MessageDigest crypt = MessageDigest.getInstance("SHA1");
            crypt.reset();
            // getBytes here uses the platform default charset, while sha256Hex encodes with UTF-8.
            // Non-ASCII input therefore hashes the same way in both only where the default is
            // UTF-8.
            crypt.update(str.getBytes());

            byte raw[] = crypt.digest();
            StringBuffer hash = new StringBuffer();
            for (int i = 0; i < raw.length; i++) {
                // Adding 0x100 forces three hex digits, and dropping the first digit keeps two
                // with a leading zero. Byte -1 gives 0x1ff, "1ff", then "ff", and byte 10 gives
                // 0x10a, "10a", then "0a". The result is 40 lowercase hex characters.
                String hex = Integer.toString((raw[i] & 0xff) + 0x100, 16).substring(1);
                hash.append(hex);
            }
            return hash.toString();
        } catch (NoSuchAlgorithmException ex) {
            Logger.getLogger(AppUtils.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Reached only when the algorithm is unavailable, returning "", whereas sha256Hex returns
        // null and md5Hex returns null in the same case.
        return sha1;
    }

    public static String sha256Hex(String str) {

        String result = null;
        try {

            MessageDigest digest;
            digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(str.getBytes(StandardCharsets.UTF_8));

            // Yields 64 lowercase hex characters for the 32 digest bytes.
            return bytesToHex(hash);

        } catch (NoSuchAlgorithmException ex) {
            Logger.getLogger(AppUtils.class.getName()).log(Level.SEVERE, null, ex);
        }
        return result;
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff turns a negative byte into 0 to 255. One-digit results get a
            // leading '0', so 0x0a is written "0a", not "a".
            String hex = Integer.toHexString(0xff & bytes[i]);
            if (hex.length() == 1) {
                result.append('0');
            }
            result.append(hex);
        }
        return result.toString();
    }

    public static void printLocalHostInfo() {

        try {

            String hostname;
            String ipAddress;
            String username;

            InetAddress inetAddress;

            inetAddress = InetAddress.getLocalHost();

            byte[] ipAddr = inetAddress.getAddress();

            String ipn = "";
            for (int i = 0; i < ipAddr.length; i++) {
                if (i > 0) {
                    ipn += ".";
                }
                ipn += ipAddr[i] & 0xFF;
            }

            ipAddress = ipn;
            hostname = inetAddress.getHostName();
            username = System.getProperty("user.name");

        } catch (UnknownHostException ex) {
        }

    }

    public static JsonObject parseJsonOrNull(String str) {

        JsonObject result = null;

        try {

            // Null input, malformed text, or a top-level array all end in the catch and give null.
            result = Json.createReader(new StringReader(str)).readObject();

        } catch (Exception e) {

            result = null;
        }

        return result;
    }

    public static Object populateFromJson(Object obj, String str) {

        try {
            JsonObject jo = parseJsonOrNull(str);

            Class objCls;
            Field[] fields;

            objCls = obj.getClass();
            fields = objCls.getDeclaredFields();

            // Returns the object untouched when the text is not a JSON object or the class
            // declares no fields.
            if (jo == null || fields == null || fields.length == 0) {
                return obj;
            }

            for (Field f : fields) {
                f.setAccessible(true);

                String name = f.getName();

                if (jo.containsKey(name)) {
                    // Chosen by simple type name: only String and int fields are filled, and all
                    // other fields keep their values.
                    switch (obj.getClass().getDeclaredField(name).getType().getSimpleName()) {
                        case "String":
                            // field is of type String
                            String string = jo.isNull(name) ? null : jo.getString(name, jo.get(name).toString());
                            Field fString = obj.getClass().getDeclaredField(name);
                            fString.setAccessible(true);
                            fString.set(obj, string);

                            break;
                        case "int":
                            // field is of type int
                            int i = jo.getInt(name);
                            Field fInt = obj.getClass().getDeclaredField(name);
                            fInt.setAccessible(true);
                            fInt.set(obj, i);

                            break;

                        default:

                            break;

                    }

                }
            }

            return obj;
        } catch (IllegalArgumentException | NoSuchFieldException | SecurityException | IllegalAccessException ex) {
        }
        return obj;
    }

    public static String md5Hex(String str) {

        try {

            //Create MessageDigest object for MD5
            MessageDigest digest = MessageDigest.getInstance("MD5");

            //Update input string in message digest
            digest.update(str.getBytes());

            //Converts message digest value in base 16 (hex)
            byte raw[] = digest.digest();
            StringBuffer hash = new StringBuffer();
            for (int i = 0; i < raw.length; i++) {
                // Same two-digit padding as sha1Hex, giving 32 lowercase hex characters for the
                // 16-byte digest.
                String hex = Integer.toString((raw[i] & 0xff) + 0x100, 16).substring(1);
                hash.append(hex);
            }

            return hash.toString();

        } catch (NoSuchAlgorithmException ex) {
            Logger.getLogger(AppUtils.class.getName()).log(Level.SEVERE, null, ex);

            return null;
        }

    }

    public static boolean containsAnyChar(String text, char[] validChars) {

        boolean result = false;

        // Null or empty text, or a null or empty char set, gives false before any scan.
        if (text == null || text.length() == 0 || validChars == null || validChars.length == 0) {
            return false;
        }

        for (int i = 0; i < text.length(); i++) {

            for (int v = 0; v < validChars.length; v++) {
                if (validChars[v] == text.charAt(i)) {
                    result = true;
                    // The break leaves only the inner loop; result stays true once set, so "abc"
                    // with {'x','c'} returns true.
                    break;
                }

            }

        }

        return result;

    }

    public static String formatLongDate(LocalDate date) {
        String result;

        if (date != null) {

            // FULL style includes the weekday and month names in the JVM's default locale, so the
            // wording changes with the machine's locale.
            DateTimeFormatter formatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL);
            result = date.format(formatter);

        } else {
            result = "";
        }

        return result;

    }

    public static String toTitleCase(String str) {

        // The whole string is lowercased first, and only a space re-arms capitalisation. So "hELLO
        // wORLD-foo" becomes "Hello World-foo", and in "1st place" the flag survives the digit,
        // giving "1St Place".
        char[] arr = str.toLowerCase().toCharArray();
        boolean capitalizeNext = true;

        for (int i = 0; i < arr.length; i++) {

            if (arr[i] == ' ') {

                capitalizeNext = true;
            } else if (capitalizeNext && Character.isLetter(arr[i])) {

                arr[i] = Character.toUpperCase(arr[i]);
                capitalizeNext = false;
            }

        }

        return new String(arr);
    }

    public static PrintService getDefaultPrintService() {

        PrintService dp = null;

        try {

            // Null when no default printer is configured or the lookup throws.
            dp = PrintServiceLookup.lookupDefaultPrintService();

        } catch (Exception e) {

        }

        return dp;

    }

    public static PrintService[] lookupPrintServices(FileInputStream inputStream) {

        try {
            // The stream is only checked for null and is never read. The lookup returns printers
            // that accept autosensed input streams under an empty attribute set, and may return an
            // empty array.
            if (inputStream == null) {
                return null;
            }

            DocFlavor flavor = DocFlavor.INPUT_STREAM.AUTOSENSE;

            PrintRequestAttributeSet attributes
                = new HashPrintRequestAttributeSet();

            return PrintServiceLookup.lookupPrintServices(flavor, attributes);

        } catch (Exception e) {

            e.printStackTrace();

            return null;
        }

    }

    public static FileInputStream openFileStream(String filename) {
        FileInputStream in = null;
        File input = null;
        try {
            // The caller owns the returned stream and must close it; null means the file could not
            // be opened.
            input = new File(filename);
            in = new FileInputStream(input);
        } catch (FileNotFoundException ex) {
            Logger.getLogger(AppUtils.class.getName()).log(Level.SEVERE, null, ex);
        }
        return in;

    }

    public static void openWithDesktop(String filepath) {

        try {
            File objFile = new File(filepath);
            // Silently does nothing when desktop integration is unavailable or the file does not
            // exist. Opening uses the system's associated application.
            if (Desktop.isDesktopSupported()) {
                Desktop desktop = Desktop.getDesktop();

                if (objFile.exists()) {
                    desktop.open(objFile);
                }

            }
        } catch (IOException ex) {
            Logger.getLogger(AppUtils.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public static java.util.LinkedHashMap<Integer, java.awt.Color> colorShades(Color color, int num) {

        java.util.LinkedHashMap<Integer, java.awt.Color> lh = new LinkedHashMap<>();

        // Produces num - 1 shades, keyed 1 upward. num 4 gives fractions 0.25, 0.5 and 0.75, and
        // num of 1 or less gives an empty map.
        for (int i = 1; i < num; i++) {

            java.awt.Color shade = AppUtils.darkenColor(color, (double) i / (double) num);
            lh.put(i, shade);
        }

        return lh;

    }

    public static String colorToHex(Color color) {

        // Emits "#" plus uppercase two-digit channels, dropping alpha: (255, 128, 0) gives
        // "#FF8000".
        Formatter formatter = new Formatter(new StringBuffer("#"));
        formatter.format("%02X", color.getRed());
        formatter.format("%02X", color.getGreen());
        formatter.format("%02X", color.getBlue());
        formatter.toString();

        return formatter.toString();
    }

    public static Color darkenColor(Color color, double fraction) {

        // Each channel drops by the same absolute amount, 255 * fraction * 0.3, clamped at 0. For
        // (200, 100, 50) at 0.5, that amount is 38.25, giving (162, 62, 12).
        int red = (int) Math.round(Math.max(0, color.getRed() - 255 * fraction * 0.3));
        int green = (int) Math.round(Math.max(0, color.getGreen() - 255 * fraction * 0.3));
        int blue = (int) Math.round(Math.max(0, color.getBlue() - 255 * fraction * 0.3));

        return new Color(red, green, blue);

    }

    public static String getSafeValue(StringProperty property) {
        try {
            if (property == null) {
                return "";
            }

            // getValueSafe turns a null property value into "", so a null property and a null
            // value both give "".
            return property.getValueSafe();

        } catch (Exception e) {

        }
        return "";
    }
}
