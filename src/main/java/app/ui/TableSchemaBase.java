/*
 * Collects CREATE TABLE statements keyed by table name and checks whether a table exists through
 * JDBC metadata. Building an instance runs, by reflection, each method named in a fixed list, and
 * each such method puts one entry into that instance's map. A new object therefore already holds
 * the Source DDL. A static flag shared by all callers decides whether the crypt connection
 * parameters are returned.
 */
package app.ui;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;

/**
 * 
 * holds table DDL schemas for the database
 */
public class TableSchemaBase {

    // -------- Members
    private static boolean enabled = true;

    /**
     * @return the isEnabled
     */
    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * @param aIsEnabled the isEnabled to set
     */
    public static void setEnabled(boolean aIsEnabled) {
        enabled = aIsEnabled;
    }   
    
    /**
     * A LinkedHashMap, so iteration returns the statements in the order the schema methods put
     * them.
     */
    LinkedHashMap<String, String> tableSchemas = new LinkedHashMap<>();
    

    public LinkedHashMap<String, String> getTableSchemas() {
        return tableSchemas;
    }

    public void setTableSchemas(LinkedHashMap<String, String> tableSchemas) {
        this.tableSchemas = tableSchemas;
    }

    public TableSchemaBase() {
        loadSchemaMethods();
    }

    /**
     * Each name must match a no-argument method; a name with no such method is skipped without
     * error, because invokeSchemaMethod swallows the lookup exception.
     */
    protected final void loadSchemaMethods() {
        String[] schemaMethods = {
            "defineSourceTable"
        };

        for (String schemaMethod : schemaMethods) {
            invokeSchemaMethod(schemaMethod);
        }
    }

    /**
     * invokes a declared no-argument method of this class by name
     *
     * @param methodName name of the method to invoke
     */
    protected void invokeSchemaMethod(String methodName) {
        try {
            // getDeclaredMethod searches only the runtime class itself, so on a subclass instance
            // a listed method runs only if that subclass declares it; the name is trimmed before
            // the lookup.
            Method method = getClass()
                    .getDeclaredMethod(methodName.trim());
            method.invoke(this);

        } catch (NoSuchMethodException
                | SecurityException
                | IllegalAccessException
                | IllegalArgumentException
                | InvocationTargetException exception) {
            // if the method is not found exception
        }
    }

    /**
     * Each call constructs a new instance and returns that instance's own map, so separate calls
     * never share one map.
     */
    protected static LinkedHashMap<String, String> createTableSchemas() {
        return new TableSchemaBase().getTableSchemas();
    }

    /* DDL for the Source table */
    protected void defineSourceTable() {
        // Putting the same key again replaces the earlier statement instead of adding a second
        // one.
        getTableSchemas().put("Source",
                "CREATE TABLE Source ("
                + " SourceID NVARCHAR(50) PRIMARY KEY,"
                + " CountryID NVARCHAR(50) NOT NULL,"
                + " Name NVARCHAR(200) NOT NULL,"
                + " Slogan NVARCHAR(200) NOT NULL,"
                + " SourceImagePath NVARCHAR(200) NOT NULL,"
                + " Telephone NVARCHAR(200) NOT NULL,"
                + " PostalAddress NVARCHAR(200) NOT NULL,"
                + " PhysicalAddress NVARCHAR(200) NOT NULL,"
                + " Mobile NVARCHAR(200) NOT NULL,"
                + " Description NVARCHAR(255) NOT NULL,"
                + " Fax NVARCHAR(200) NOT NULL,"
                + " Website NVARCHAR(200) NOT NULL,"
                + " Email NVARCHAR(200) NOT NULL,"
                + " Deleted INT DEFAULT 0,"
                + " Active INT DEFAULT 0,"
                + " DateCreated TIMESTAMP DEFAULT CURRENT_TIMESTAMP,"
                + " DateLastUpdated TIMESTAMP DEFAULT CURRENT_TIMESTAMP,"
                + " LocalLastUpdated TIMESTAMP DEFAULT CURRENT_TIMESTAMP"
                + ")");
        
    }

    
    
    /**
     * // Does Table Exists
     *
     * @param connection
     * @param tableName
     * @return
     */
    public static boolean tableExists(Connection connection, String tableName) {
        try {
            DatabaseMetaData meta = connection.getMetaData();
            // The name is upper-cased before the lookup, so passing Source searches for SOURCE;
            // try-with-resources closes the result set on every path.
            try ( ResultSet tables = meta.getTables(null, null, tableName.toUpperCase(), null)) {

                if (tables == null) {
                    return false;
                }

                // One matching row is enough; no row, or an SQLException, ends in false.
                if (tables.next()) {
                    System.out.println("Table exists: " + tableName);
                    return true;
                }
            }

        } catch (SQLException e) {
            System.out.println("SQLException: " + e);
        }

        return false;
    }

    /**
     * Crypt Parameters to use in database connections jdbc
     *
     * @return
     */
    public static String getCryptParams() {
        // When disabled the suffix is empty, so appending it leaves a connection string unchanged.
        if (!isEnabled()) {
            return "";
        }
        return ";crypt_key=YOUR_CRYPT_KEY;"
                + "crypt_iv=YOUR_CRYPT_IV;"
                + "crypt_type=AES/CBC/PKCS5Padding;";

    }
}
