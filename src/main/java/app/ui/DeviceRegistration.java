/*
 * Models one desktop device registration as JavaFX properties and moves it between a remote
 * service and a local Device table. A new registration gets a random device id plus the user's
 * email and country. requestDeviceRegistration and confirmDevice send these through SearchTask and
 * record the outcome in the authorized property. saveDevice empties the Device table and inserts
 * this registration, storing a hash of the machine fingerprint as its passcode. findFirstDevice
 * reads one row back through mapDevices and accepts it only if that stored passcode still matches
 * the fingerprint of the machine now running.
 */
package app.ui;

import app.Main;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.StringTokenizer;
import java.util.UUID;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class DeviceRegistration {

    private StringProperty email;
    private StringProperty countryId;
    private StringProperty deviceId;
    private StringProperty passcode;
    private StringProperty signature;
    private StringProperty dateCreated;
    private StringProperty dateLastUpdated;
    /**
     * Integer flag read back from the Verified column by mapDevices; saveDevice writes 1 for every
     * row it inserts.
     */
    private IntegerProperty verified;

    private DatabaseManager database;
    public static String seedHash = "cd4ad2e112f934bbe9c398666684864d3d0b3d54";
    public static String saltHash = "3511814cd4516532460c2d8cf23aa26c4a442624";
    /**
     * Outcome of the last remote request. It starts false, is set from the reply by
     * requestDeviceRegistration and confirmDevice, and is forced to false when either of them
     * throws.
     */
    private BooleanProperty authorized;

    public StringProperty getSignature() {
        return signature;
    }

    public void setSignature(StringProperty signature) {
        this.signature = signature;
    }

    public StringProperty getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(StringProperty dateCreated) {
        this.dateCreated = dateCreated;
    }

    public StringProperty getDateLastUpdated() {
        return dateLastUpdated;
    }

    public void setDateLastUpdated(StringProperty dateLastUpdated) {
        this.dateLastUpdated = dateLastUpdated;
    }

    public DatabaseManager getDatabase() {
        return database;
    }

    public void setDatabase(DatabaseManager database) {
        this.database = database;
    }

    public StringProperty getPasscode() {
        return passcode;
    }

    public void setPasscode(StringProperty passcode) {
        this.passcode = passcode;
    }

    public IntegerProperty getVerified() {
        return verified;
    }

    public void setVerified(IntegerProperty verified) {
        this.verified = verified;
    }

    public StringProperty getCountryId() {
        return countryId;
    }

    public void setCountryId(StringProperty countryId) {
        this.countryId = countryId;
    }

    public StringProperty getEmail() {
        return email;
    }

    public void setEmail(StringProperty email) {
        this.email = email;
    }

    public StringProperty getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(StringProperty deviceId) {
        this.deviceId = deviceId;
    }

    public BooleanProperty getAuthorized() {
        return authorized;
    }

    public void setAuthorized(BooleanProperty authorized) {
        this.authorized = authorized;
    }

    /**
     * Used when signing up: the device id is a fresh random UUID, and every other text property
     * starts as "" rather than null, so the later getValueSafe calls and string building see empty
     * text.
     */
    public DeviceRegistration(String email, String countryId) {
        try {
            deviceId = new SimpleStringProperty(generateUuid());
            this.countryId = new SimpleStringProperty(countryId);
            this.email = new SimpleStringProperty(email);
            passcode = new SimpleStringProperty("");
            signature = new SimpleStringProperty("");
            dateCreated = new SimpleStringProperty("");
            dateLastUpdated = new SimpleStringProperty("");
            authorized = new SimpleBooleanProperty(false);
            verified = new SimpleIntegerProperty(0);
        } catch (Exception ex) {
        }

    }

    /**
     * Starts every property empty, including the device id, which is not generated here;
     * mapDevices fills each property from a table row.
     */
    public DeviceRegistration() {
        try {

            deviceId = new SimpleStringProperty("");
            countryId = new SimpleStringProperty("");
            email = new SimpleStringProperty("");
            passcode = new SimpleStringProperty("");
            signature = new SimpleStringProperty("");
            dateCreated = new SimpleStringProperty("");
            dateLastUpdated = new SimpleStringProperty("");
            authorized = new SimpleBooleanProperty(false);
            verified = new SimpleIntegerProperty(0);
        } catch (Exception ex) {
        }
    }

    /**
     * Random UUID in its 36-character canonical form, five hex groups joined by hyphens in an
     * 8-4-4-4-12 pattern.
     */
    protected static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Returns false at once, leaving authorized untouched, when the email fails the check.
     * Otherwise it posts the sign-up request and stores the reply from searchByName in authorized,
     * which is what the method returns.
     */
    public boolean requestDeviceRegistration(Main main) {

        try {
            if (!CommonUtils.isValidEmail(getEmail().getValueSafe())) {
                return false;
            }
            LinkedHashMap<String, String> requestParams = new LinkedHashMap<String, String>() {
                {
                    put("Email", "" + getEmail().getValueSafe());
                    put("CountryID", "" + getCountryId().getValueSafe());
                    // The device id goes out under the key Signature; the signature property
                    // itself is never sent and stays "".
                    put("Signature", "" + getDeviceId().getValueSafe());
                    // getDeviceFingerprint returns null when it throws, and "" + null becomes the
                    // text "null".
                    put("Device", "" + getDeviceFingerprint());
                    put("Description", "Description");
                }
            };

            // The controller and action pair picks the remote endpoint and is kept apart from the
            // request fields.
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>() {
                {
                    put("controller", "Desktop");
                    put("action", "AccountCreationUsingEmailAddress");
                }
            };

            SearchTask task = new SearchTask(map, requestParams, null, main);
            boolean processed = task.searchByName();

            authorized.setValue(processed);
        } catch (Exception e) {
            authorized.setValue(false);
            e.printStackTrace();
        }
        // Reads the property back so the normal path and the exception path return through the
        // same value.
        return getAuthorized().getValue();
    }

    /**
     * Sends the email, the device id and a passcode to ConfirmDeviceIdentity. The passcode
     * parameter shadows the field of the same name, so the stored passcode property is neither
     * sent nor changed.
     */
    public boolean confirmDevice(Main main, String passcode) {
        try {
            if (!CommonUtils.isValidEmail(getEmail().getValueSafe())) {
                return false;
            }
            LinkedHashMap<String, String> requestParams = new LinkedHashMap<String, String>() {
                {
                    put("Email", "" + getEmail().getValueSafe());
                    put("DeviceID", "" + getDeviceId().getValueSafe());
                    put("Passcode", "" + passcode);
                }
            };

            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>() {
                {
                    put("controller", "Desktop");
                    put("action", "ConfirmDeviceIdentity");
                }
            };

            SearchTask task = new SearchTask(map, requestParams, null, main);
            boolean processed = task.searchByName();

            // A failed confirmation sets authorized to false, undoing any earlier true from
            // requestDeviceRegistration.
            getAuthorized().set(processed);
            return processed;
        } catch (Exception e) {
            authorized.setValue(false);
            e.printStackTrace();
            return false;
        }
    }

    public static void clearDevices() {
        try {
            String sql = "DELETE FROM Device";

            LinkedHashMap<Integer, RequestParameter> params = new LinkedHashMap<>();

        } catch (Exception e) {
        }
    }

    /**
     * Works on this instance's database. With no database set, getDatabase returns null, and the
     * NullPointerException is caught and reported as false.
     */
    public boolean removeDevices() {
        try {
            String sql = "DELETE FROM Device";

            // The statement has no placeholders, so the parameter map stays empty.
            LinkedHashMap<Integer, RequestParameter> params = new LinkedHashMap<>();

            return getDatabase().deleteRecord(sql, params);

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Static form for callers that have a database but no registration; saveDevice calls it to
     * empty the table before inserting.
     */
    public static boolean deleteAllDevices(DatabaseManager loggedDatabase) {
        try {
            String sql = "DELETE FROM Device";

            LinkedHashMap<Integer, RequestParameter> params = new LinkedHashMap<>();

            return loggedDatabase.deleteRecord(sql, params);

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns null when the table is empty, when the query or mapping throws, or when the stored
     * passcode differs from the hash of the current fingerprint. A row saved under another user or
     * on another machine is therefore rejected.
     */
    public static DeviceRegistration findFirstDevice(DatabaseManager loggedDatabase) {
        ObservableList<DeviceRegistration> records = FXCollections.observableArrayList();
        try {
            String query = "SELECT * FROM Device Limit 1";
            LinkedHashMap<Integer, RequestParameter> params = new LinkedHashMap<>();

            ResultSet rsms = loggedDatabase.executeQuery(query, params);

            records = mapDevices(rsms);

            // Closed before the checks below so the result set is released on both the empty
            // return and the mismatch return.
            loggedDatabase.closeResultSet(rsms);

            if (records.isEmpty()) {
                return null;
            }

            DeviceRegistration userDevice = records.get(0);

            if (!userDevice.verifyPasscode()) {
                return null;
            }

            return userDevice;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Recomputes the fingerprint hash now and compares it with the stored value. getValueSafe
     * turns a null passcode into "", and a null hash makes equals give false.
     */
    protected boolean verifyPasscode() {
        try {
            String deviceHash = computePasscodeHash();
            return getPasscode().getValueSafe().equals(deviceHash);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Computes the hash first, then deletes every row and inserts this one, so the table holds at
     * most this registration afterwards. The result of the delete is not checked.
     */
    public boolean saveDevice() {

        try {
            String passcodeHash = computePasscodeHash();
            deleteAllDevices(this.getDatabase());
            String sql = "INSERT INTO Device (DeviceID, Passcode, CountryID, Email, Verified, DateCreated, DateLastUpdated) VALUES (?, ?, ?, ?, ?, ?, ?)";

            // One timestamp fills both date columns, so a new row has DateCreated equal to
            // DateLastUpdated. Timestamp.toString gives the yyyy-mm-dd hh:mm:ss.fffffffff form.
            Timestamp timestamp = Timestamp.valueOf(LocalDateTime.now());
            // Indexes 1 to 7 follow the order of the placeholders in the INSERT, and the stored
            // passcode is the hash, not the text the user typed.
            RequestParameter[] params = new RequestParameter[]{
                new RequestParameter(1, "DeviceID", this.getDeviceId().getValueSafe(), ""),
                new RequestParameter(2, "Passcode", passcodeHash, ""),
                new RequestParameter(3, "CountryID", this.getCountryId().getValueSafe(), ""),
                new RequestParameter(4, "Email", this.getEmail().getValueSafe(), ""),
                new RequestParameter(5, "Verified", 1, ""),
                new RequestParameter(6, "DateCreated", timestamp.toString(), ""),
                new RequestParameter(7, "DateLastUpdated", timestamp.toString(), "")};

            LinkedHashMap<Integer, RequestParameter> reqParams = RequestParameter.toIndexedMap(params);

            return getDatabase().insertRecord(sql, reqParams);
        } catch (Exception e) {
            System.err.println(e.getClass().getName() + " : " + e.getMessage());
            e.printStackTrace();
            return false;
        }

    }

    /**
     * count(*) yields one row, so the loop keeps that single TOTAL value. It stays 0 if no row
     * comes back, and an SQLException also gives 0.
     */
    public static Integer countDevices(DatabaseManager loggedDatabase) {
        Integer count;
        try {
            String query = "SELECT count (*) AS TOTAL FROM Device;";
            LinkedHashMap<Integer, RequestParameter> params = new LinkedHashMap<>();
            ResultSet rsms = loggedDatabase.executeQuery(query, params);
            count = 0;
            while (rsms.next()) {
                count = rsms.getInt("TOTAL");
            }
            loggedDatabase.closeResultSet(rsms);
            return count;
        } catch (SQLException e) {
            return 0;
        }
    }

    /**
     * A null result set gives an empty list. If an SQLException occurs partway, it is printed and
     * the rows mapped so far are returned.
     */
    protected static ObservableList<DeviceRegistration> mapDevices(ResultSet rsms) {
        ObservableList<DeviceRegistration> devices = FXCollections.observableArrayList();
        try {
            if (rsms == null) {
                return devices;
            }
            while (rsms.next()) {
                DeviceRegistration device = new DeviceRegistration();
                String id = rsms.getString("DeviceID");
                String countryId = rsms.getString("CountryID");
                String email = rsms.getString("Email");
                String passcode = rsms.getString("Passcode");
                String dateCreated = rsms.getString("DateCreated");
                String dateLastUpdated = rsms.getString("DateLastUpdated");
                // JDBC getInt gives 0 for an SQL NULL, so a row with no Verified value maps to 0.
                int verified = rsms.getInt("Verified");

                device.getDeviceId().setValue(id);
                device.getCountryId().setValue(countryId);
                device.getEmail().setValue(email);
                device.getPasscode().setValue(passcode);
                device.getVerified().setValue(verified);
                device.getDateCreated().set(dateCreated);
                device.getDateLastUpdated().set(dateLastUpdated);

                devices.add(device);
            }
        } catch (SQLException e) {
            System.err.println(e.getClass().getName() + ": " + e.getMessage());
        }
        return devices;
    }

    /**
     * Joins four environment values with '/'. For example, values u, h, r and p give "u/h/r/p".
     * The passcode hash is taken over this text, so changing the variables, their order or the
     * separator makes every stored row fail verifyPasscode.
     */
    public static String getDeviceFingerprint() {
        try {
            return (AppPaths.getEnvVar("USERNAME") + '/'
                    + AppPaths.getEnvVar("COMPUTERNAME") + '/'
                    + AppPaths.getEnvVar("PROCESSOR_REVISION") + '/'
                    + AppPaths.getEnvVar("PROCESSOR_IDENTIFIER"));
        } catch (Exception ex) {
            return null;
        }
    }

    // The stored passcode is a hash of the device fingerprint.
    public static String computePasscodeHash() {
        // Any exception gives null, which verifyPasscode treats as a mismatch.
        try {
            return CommonUtils.sha1Hex(getDeviceFingerprint());
        } catch (Exception ex) {
            return null;
        }
    }

    public static String getBiosSerialNumber() {
        try {
            // Runs the Windows wmic tool to print the BIOS serial number.
            Process process = Runtime.getRuntime().exec(
                    new String[]{"wmic", "bios", "get", "serialnumber"});
            // Closing the child's standard input keeps wmic from waiting for input.
            process.getOutputStream().close();
            Scanner sc = new Scanner(process.getInputStream());
            // The first token is the column heading; the second is the first word after it.
            sc.next();
            sc.next();
            probeSystem();
        } catch (IOException ex) {
        }
        return null;
    }

    public static String probeSystem() {
        UUID uuid = UUID.randomUUID();
        long session = Runtime.getRuntime().maxMemory();
        checkLocalHost();
        return null;
    }

    /**
     * Tries COMPUTERNAME first, then HOSTNAME, and otherwise returns the fixed text "Unknown
     * Computer".
     */
    private static String getComputerName() {
        String userName = System.getProperty("user.name");
        Map<String, String> env = System.getenv();
        if (env.containsKey("COMPUTERNAME")) {
            return env.get("COMPUTERNAME");
        } else if (env.containsKey("HOSTNAME")) {
            return env.get("HOSTNAME");
        } else {
            return "Unknown Computer";
        }
    }

    public static void traceRoute() {
        try {
            // Runs the Windows tracert command on a fixed host, then splits the first line of its
            // output on whitespace.
            Process p = Runtime.getRuntime().exec("tracert www.amazon.com");

            BufferedReader stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
            StringTokenizer tokenizedLine;
            String s = stdInput.readLine();
            tokenizedLine = new StringTokenizer(s);
            tokenizedLine.nextToken();
            tokenizedLine.nextToken();
        } catch (IOException e) {
        }
    }

    /**
     * A failure to resolve the local host is printed, not thrown.
     */
    public static void checkLocalHost() {
        InetAddress add = null;
        try {
            add = InetAddress.getLocalHost();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void listDiskRoots() {
        long before = Runtime.getRuntime().maxMemory();
        File[] roots = File.listRoots();
        for (File root : roots) {
        }
    }
}
