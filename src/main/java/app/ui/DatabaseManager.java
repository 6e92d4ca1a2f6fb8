package app.ui;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.scene.image.Image;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObjectBuilder;

/**
 * Holds one HSQLDB file connection. Most methods report failure by returning false, null or empty
 * rather than throwing.
 */
public class DatabaseManager {

    private Connection connection;
    private boolean connected;
    private String databasePath;
    private String userName = DeviceRegistration.seedHash;
    private String password = DeviceRegistration.saltHash;

    protected String driverClass = "org.hsqldb.jdbcDriver";
    public static String secretId = "Z73f62330-656a-11ec-bf11-28cdc414a4a2";

    private static boolean encryptionEnabled = true;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDriverClass() {
        return driverClass;
    }

    public void setDriverClass(String driverClass) {
        this.driverClass = driverClass;
    }

    public static boolean isEncryptionEnabled() {
        return encryptionEnabled;
    }

    public static void setEncryptionEnabled(boolean encryptionEnabled) {
        DatabaseManager.encryptionEnabled = encryptionEnabled;
    }

    public String getDatabasePath() {
        return databasePath;
    }

    public void setDatabasePath(String databasePath) {
        this.databasePath = databasePath;
    }

    /**
     * The flag accessors are synchronized so all threads see a consistent value.
     */
    public synchronized boolean isConnected() {
        return connected;
    }

    public synchronized void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * On any failure connected stays false, and databasePath may be left unset.
     */
    public DatabaseManager() {
        try {
            databasePath = AppPaths.getDatabasePath(AppUtils.sha1Hex("P73f62330-656a-11ec-bf11-28cdc414a4a2"));
            connected = openConnection();
        } catch (Exception e) {
            connected = false;
        }
    }

    /**
     * Null-safe; any exception from the check reads as not connected.
     */
    public static synchronized boolean checkConnected(DatabaseManager dbMan) {

        try {
            if (dbMan == null) {
                return false;
            }
            return dbMan.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens the connection lazily, but still returns null if opening fails.
     */
    public synchronized Connection getConnection() {
        if (connection == null) {
            openConnection();
        }
        return connection;
    }

    public synchronized void setConnection(Connection con) {
        connection = con;
    }

    /**
     * Returns at once if a connection already exists. IGNORECASE is set before createTables
     * because in HSQLDB it only affects text columns created afterwards. A failure before the
     * connection is obtained leaves it null and yields false.
     */
    protected final synchronized boolean openConnection() {
        try {
            if (connection != null) {
                return true;
            }

            // Register the JDBC driver.
            Class.forName(driverClass);

            String path = databasePath;
            // Get a connection, creating the database if necessary.
            setConnection(DriverManager.getConnection("jdbc:hsqldb:file:" + path + buildCryptOptions() + ";hsqldb.lock_file=false", userName, password));
            executeSql("SET IGNORECASE TRUE;");
            getConnection().setAutoCommit(true);
            createTables();
            return true;
        } catch (ClassNotFoundException | SQLException e) {
        }
        return false;
    }

    public static String getKeyHash() {
        return "cd4ad2e112f934bbe9c398666684864d3d0b3d54";

    }

    /**
     * Returns a SHA-1 hex string of the environment value when it is present. Otherwise, or when
     * the lookup throws, it hashes a fixed fallback.
     */
    public static String getCurrentUserName() {
        try {
            Map<String, String> userEntry = System.getenv();
            if (userEntry.containsKey("user.name")) {
                return CommonUtils.sha1Hex(userEntry.get("user.name"));
            }
            
        } catch (Exception e) {
        }

        return CommonUtils.sha1Hex("Unknown User");
    }

    /**
     * The result is appended directly to the JDBC URL. It is empty when encryption is off, which
     * leaves only the lock option.
     */
    public static String buildCryptOptions() {
        return isEncryptionEnabled()
                ? ";crypt_key=CRYPT_KEY_PLACEHOLDER;crypt_iv=3AB7B105507CB21BECDA2AE59BCDEF08;crypt_type=AES/CBC/PKCS5Padding;"
                : "";
    }

    /**
     * SHUTDOWN runs before close so HSQLDB closes its files first. An error from SHUTDOWN is not
     * reported because executeSql discards it.
     */
    public void shutdown() {
        try {
            String shutdownCommand = "SHUTDOWN";
            executeSql(shutdownCommand);
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseManager.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * getConnection opens a connection first if none exists. The closed connection stays in the
     * field, so later getConnection calls return it rather than reopening.
     */
    protected void closeConnection() {
        try {
            getConnection().close();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseManager.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Tables are created in the map's insertion order, and existing ones are skipped. Returns true
     * once the loop runs, even if a single create fails.
     */
    protected boolean createTables() {
        try {
            if (getConnection() == null) {
                return false;
            }

            LinkedHashMap<String, String> schemas = getSchemaDefinitions();
            if (schemas == null) {
                return false;
            }

            if (schemas.isEmpty()) {
                return false;
            }
            // These definitions come from getSchemaDefinitions, not from TableSchemas.
            Set<String> tableNames = schemas.keySet();

            tableNames.forEach(name -> {
                String sql = schemas.get(name);
                createTable(name, sql);
            });

            return true;
        } catch (Exception ex) {
        }
        return false;
    }

    protected boolean createTable(String tableName, String sql) {
        try {
            if (tableExists(tableName)) {
                return true;
            }

            System.out.println("Creating Table " + tableName);
            return executeSql(sql);
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Statement.execute returns true only when the first result is a ResultSet. A successful
     * CREATE or SHUTDOWN therefore returns false, the same as a failure.
     */
    protected boolean executeSql(String sql) {
        try {
            return getConnection().createStatement().execute(sql);
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * HSQLDB stores unquoted names in upper case, so "Images" is looked up as IMAGES. Any
     * SQLException reads as the table not existing.
     */
    public boolean tableExists(String tableName) {
        boolean tableExists = false;
        try {
            DatabaseMetaData meta = getConnection().getMetaData();
            ResultSet res = meta.getTables(null, null, tableName.toUpperCase(), null);
            if (res == null) {
                return tableExists;
            }
            if (res.next()) {
                tableExists = true;
            }
        } catch (SQLException ex) {
        }
        return tableExists;
    }

    public static String getThirdToken(String text) {
        return getToken(text, 3);
    }

    /**
     * Tokens are 1-based and split on single spaces. getToken("a b c", 3) gives "c", and 4 gives
     * null. "a  b" has an empty second token. A number below 1 throws.
     */
    public static String getToken(String text, int number) {
        String[] tokens = text.split(" ");
        return ((number - 1) < tokens.length) ? tokens[number - 1] : null;
    }

    public void closeResultSet(ResultSet rs) {
        try {
            rs.close();
        } catch (SQLException e) {
        }
    }

    public void closeStatement(Statement st) {
        try {
            st.close();
        } catch (SQLException e) {
        }
    }

    /**
     * The map's keys are not used as positions; each parameter carries its own index. Stops at the
     * first failed bind, and an empty map returns true.
     */
    public boolean bindParameters(PreparedStatement ps, LinkedHashMap<Integer, RequestParameter> parMap) {
        boolean success = true;
        Set<Integer> keys = parMap.keySet();
        for (Integer i : keys) {
            RequestParameter parameter = parMap.get(i);

            String type = parameter.getLabel();
            String key = parameter.getName();
            Object value = parameter.getValue();

            boolean bindSuccess = bindParameter(ps, parameter.getIndex(), value, type);

            if (!bindSuccess) {
                success = false;
                return success;
            }
        }
        return success;
    }

    /**
     * STRING values are wrapped for LIKE matching, so "ann" binds as "%ann%". FILE/JPG expects an
     * Image, and any other type goes to setObject. A null STRING value or a non-Image file value
     * is logged and yields false.
     */
    public boolean bindParameter(PreparedStatement ps, int index, Object value, String type) {
        try {
            if ("STRING".equals(type)) {
                String text = value.toString();
                String pattern = '%' + text + '%';
                ps.setString(index, pattern);
                return true;
            } else if ("FILE/JPG".equals(type)) {
                InputStream imageStream = CommonUtils.imageToStream((Image) value);
                ps.setBinaryStream(index, imageStream);
                return true;
            } else {
                ps.setObject(index, value);
                return true;
            }

        } catch (SQLException e) {
        } catch (Exception ex) {
            Logger.getLogger(DatabaseManager.class.getName()).log(Level.SEVERE, null, ex);
        }
        return false;
    }

    /**
     * Returns null when there is no connection or the query fails.
     */
    public synchronized ResultSet executeQuery(String query, LinkedHashMap<Integer, RequestParameter> parameters) {
        try {
            if (getConnection() == null) {
                return null;
            }
            PreparedStatement ps = getConnection().prepareStatement(query);
            bindParameters(ps, parameters);
            ResultSet rst = ps.executeQuery();
            closePreparedStatement(ps);
            return rst;
        } catch (SQLException e) {
        }
        return null;
    }

    protected void closePreparedStatement(PreparedStatement ps) {
        try {
            ps.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * True only when at least one row changed. Any exception is printed and gives false.
     */
    public synchronized boolean insertRecord(String query, LinkedHashMap<Integer, RequestParameter> parameters) {

        try {

            PreparedStatement ps = getConnection().prepareStatement(query, Statement.RETURN_GENERATED_KEYS);
            if (!bindParameters(ps, parameters)) {
                return false;
            }

            int value = ps.executeUpdate();
            closePreparedStatement(ps);
            return value > 0;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

    }

    /**
     * Same contract as insertRecord, but it closes the statement when binding fails and prints
     * nothing.
     */
    public synchronized boolean updateRecord(String query, LinkedHashMap<Integer, RequestParameter> parameters) {

        try {

            PreparedStatement ps = getConnection().prepareStatement(query, Statement.RETURN_GENERATED_KEYS);
            if (!bindParameters(ps, parameters)) {
                closePreparedStatement(ps);
                return false;
            }
            int value = ps.executeUpdate();
            closePreparedStatement(ps);
            return value > 0;
        } catch (Exception ex) {
            return false;
        }

    }

    /**
     * True only when at least one row was deleted; failures give false silently.
     */
    public synchronized boolean deleteRecord(String query, LinkedHashMap<Integer, RequestParameter> parameters) {
        int counter = 0;
        try {

            PreparedStatement ps = getConnection().prepareStatement(query, Statement.RETURN_GENERATED_KEYS);
            if (!bindParameters(ps, parameters)) {
                closePreparedStatement(ps);
                return false;
            }

            int value = ps.executeUpdate();
            closePreparedStatement(ps);
            return value > 0;
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Builds one JSON object per row, keyed by column label, with every value turned into a
     * string. JDBC columns are 1-based, hence i + 1. A null result set or no rows gives an empty
     * array.
     */
    protected JsonArray resultSetToJson(ResultSet rs) {
        JsonArray jsonArray = Json.createArrayBuilder().build();

        try {
            if (rs == null) {
                return jsonArray;
            }

            int totalColumns = rs.getMetaData().getColumnCount();

            JsonArrayBuilder rowsBuilder = Json.createArrayBuilder();
            while (rs.next()) {
                JsonObjectBuilder obJson = Json.createObjectBuilder();
                for (int i = 0; i < totalColumns; i++) {
                    obJson.add(rs.getMetaData().getColumnLabel(i + 1), rs.getObject(i + 1).toString());
                }
                rowsBuilder.add(obJson.build());
            }
            jsonArray = rowsBuilder.build();

            if (jsonArray.size() > 0) {
                jsonArray.toString();
            }

        } catch (SQLException ex) {
            Logger.getLogger(DatabaseManager.class.getName()).log(Level.SEVERE, null, ex);
        }

        return jsonArray;
    }

    /**
     * The keys are the table names checked by tableExists, and their insertion order is the
     * creation order.
     */
    protected LinkedHashMap<String, String> getSchemaDefinitions() {
        LinkedHashMap<String, String> createSqlMap = new LinkedHashMap<>();

        try {
            String createSql = "CREATE TABLE Source ( "
                    + "ID INTEGER GENERATED BY DEFAULT AS IDENTITY(START WITH 1, INCREMENT BY 1) PRIMARY KEY, "
                    + "SourceID NVARCHAR(200) NOT NULL, "
                    + "BellerID NVARCHAR(200) NOT NULL, "
                    + "CountryID NVARCHAR(200) NOT NULL, "
                    + "Name NVARCHAR(200) NOT NULL, "
                    + "Slogan NVARCHAR(200) NOT NULL, "
                    + "Telephone NVARCHAR(200) NOT NULL, "
                    + "PostalAddress NVARCHAR(200) NOT NULL, "
                    + "PhysicalAddress NVARCHAR(200) NOT NULL, "
                    + "Mobile NVARCHAR(200) NOT NULL, "
                    + "Description NVARCHAR(500) NOT NULL, "
                    + "Fax NVARCHAR(200) NOT NULL, "
                    + "Website NVARCHAR(200) NOT NULL, "
                    + "Email NVARCHAR(200) NOT NULL, "
                    + "LocationName NVARCHAR(200) NOT NULL, "
                    + "Industry NVARCHAR(245) NOT NULL, "
                    + "Address NVARCHAR(500) NOT NULL, "
                    + "Deleted INT DEFAULT 0, "
                    + "Weight INT DEFAULT 0, "
                    + "ThumbURLPath NVARCHAR(250) NOT NULL, "
                    + "BannerURLPath NVARCHAR(250) NOT NULL, "
                    + "Active INT DEFAULT 0, "
                    + "Publish INT DEFAULT 0, "
                    + "DateCreated TIMESTAMP DEFAULT CURRENT_TIMESTAMP, "
                    + "DateLastUpdated TIMESTAMP DEFAULT CURRENT_TIMESTAMP, "
                    + "LocalLastUpdated TIMESTAMP DEFAULT CURRENT_TIMESTAMP"
                    + ")";

            createSqlMap.put("Source", createSql);

            createSql = "CREATE TABLE Device ( "
                    + "ID INTEGER GENERATED BY DEFAULT AS IDENTITY(START WITH 1, INCREMENT BY 1) PRIMARY KEY, "
                    + "DeviceID NVARCHAR(200) NOT NULL, "
                    + "Passcode NVARCHAR(400) NOT NULL, "
                    + "CountryID NVARCHAR(200) NOT NULL, "
                    + "Email NVARCHAR(200) NOT NULL, "
                    + "Verified INT DEFAULT 0, "
                    + "DateCreated TIMESTAMP DEFAULT CURRENT_TIMESTAMP, "
                    + "DateLastUpdated TIMESTAMP DEFAULT CURRENT_TIMESTAMP)";

            createSqlMap.put("Device", createSql);

            String tableName = "Images";

            String imagesSql = "CREATE TABLE " + tableName + " ( "
                    + "ID INTEGER GENERATED BY DEFAULT AS IDENTITY(START WITH 1, INCREMENT BY 1) PRIMARY KEY, "
                    + "SourceID NVARCHAR(200) NOT NULL, "
                    + "BellerID NVARCHAR(200) NOT NULL, "
                    + "Thumb BLOB, "
                    + "CorporateLogoSignature NVARCHAR(300) DEFAULT '', "
                    + "Banner BLOB, "
                    + "FeaturedBannerSignature NVARCHAR(300) DEFAULT '',"
                    + "ThumbSynced INT DEFAULT 0, "
                    + "BannerSynced INT DEFAULT 0"
                    + ")";

            createSqlMap.put(tableName, imagesSql);

            String billboardTable = "Billboard";

            String billboardSql = "CREATE TABLE " + billboardTable + " ( "
                    + "ID INTEGER GENERATED BY DEFAULT AS IDENTITY(START WITH 1, INCREMENT BY 1) PRIMARY KEY, "
                    + "SourceID NVARCHAR(200) NOT NULL, "
                    + "BellerID NVARCHAR(200) NOT NULL, "
                    + "CorporateLogo BLOB, "
                    + "CorporateLogoSignature NVARCHAR(300) DEFAULT '', "
                    + "FeaturedBanner BLOB, "
                    + "FeaturedBannerSignature NVARCHAR(300) DEFAULT '',"
                    + "CorporateLogoSynced INT DEFAULT 0, "
                    + "FeaturedBannerSynced INT DEFAULT 0"
                    + ")";

            createSqlMap.put(tableName, imagesSql);

            createSql = "CREATE TABLE Advert ( "
                    + "ID INTEGER GENERATED BY DEFAULT AS IDENTITY(START WITH 1, INCREMENT BY 1) PRIMARY KEY, "
                    + "AdvertID NVARCHAR(200) NOT NULL, "
                    + "Search INT DEFAULT 0, "
                    + "AdvertThumb BLOB, "
                    + "AdvertRunsFrom TIMESTAMP DEFAULT CURRENT_TIMESTAMP, "
                    + "AdvertRunsUntil TIMESTAMP DEFAULT CURRENT_TIMESTAMP, "
                    + "DateCreated TIMESTAMP DEFAULT CURRENT_TIMESTAMP, "
                    + "Show INT DEFAULT 0,"
                    + "Permanent INT DEFAULT 0,"
                    + "VisibleCount INT DEFAULT 0"
                    + ")";

            createSqlMap.put("Advert", createSql);

            String locationTable = "Location";

            String locationSql = "CREATE TABLE " + locationTable + " ( "
                    + "ID INTEGER GENERATED BY DEFAULT AS IDENTITY(START WITH 1, INCREMENT BY 1) PRIMARY KEY, "
                    + "LocationID NVARCHAR(200) NOT NULL, "
                    + "DistrictName NVARCHAR(200) NOT NULL, "
                    + "LocationName NVARCHAR(200) NOT NULL, "
                    + "Email NVARCHAR(200) NOT NULL, "
                    + "DateCreated TIMESTAMP DEFAULT CURRENT_TIMESTAMP "
                    + ")";
        } catch (Exception e) {
        }

        return createSqlMap;
    }

    /**
     * Returns 0 on error. JDBC getInt also returns 0 for SQL NULL, so the two cannot be told
     * apart.
     */
    public static int getIntValue(ResultSet rs, String label) {
        try {
            return rs.getInt(label);
        } catch (SQLException ex) {
        }
        return 0;
    }

    /**
     * Returns "" on error, but null for a SQL NULL column.
     */
    public static String getStringValue(ResultSet rs, String label) {
        try {
            return rs.getString(label);
        } catch (SQLException ex) {
        }
        return "";
    }

}
