package app.ui;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.LinkedHashMap;

/**
 * Maps each table name to its CREATE TABLE statement, in insertion order.
 */
public class TableSchemas {

    LinkedHashMap<String, String> schemas = new LinkedHashMap<>();

    public LinkedHashMap<String, String> getSchemas() {
        return schemas;
    }

    public void setSchemas(LinkedHashMap<String, String> schemas) {
        this.schemas = schemas;
    }

    public TableSchemas() {
        loadSchemas();
    }

    /**
     * Each name is invoked in array order, so the map's iteration order follows this array. A name
     * must match a declared zero-argument method exactly, spelling included. An unmatched name
     * adds nothing and raises nothing.
     */
    protected final void loadSchemas() {
        // Schema methods are looked up by name through reflection.
        String methods[] = {
            "getSubscribersTableSchema",
            "getCampaingnsTableSchema",
            "getGroupsTableSchema",
            "getCampaignGroupsTableSchema",
            "getCampaignIndividualSubscribersTableSchema",
            "getGroupSubscribersTableSchema",
            "getTextMessageTableSchema"
        };

        Arrays.stream(methods).forEach(mName -> runSchemaMethod(mName));
    }

    protected void runSchemaMethod(String mName) {
        try {
            // getDeclaredMethod searches only the runtime class, so a subclass that does not
            // redeclare these methods finds none of them and ends with an empty map.
            getClass().getDeclaredMethod(mName.trim()).invoke(this);
        } catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {

        }
    }

    /**
     * Builds a new instance on each call, so every caller gets a separate map it may change
     * freely.
     */
    protected static LinkedHashMap<String, String> getDefaultSchemas() {
        return new TableSchemas().getSchemas();
    }

    /**
     * The key must equal the table name used in the statement.
     */
    protected void getSubscribersTableSchema() {
        getSchemas().put("subcribers", "CREATE TABLE subcribers ( ID INTEGER PRIMARY KEY autoincrement, firstName TEXT NOT NULL, surname TEXT NOT NULL, primaryMobile TEXT NOT NULL, secondaryMobile TEXT NOT NULL, created_on TEXT NOT NULL )");
    }

    protected void getCampaingnsTableSchema() {
        getSchemas().put("campaign", "CREATE TABLE campaign ( ID INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT NOT NULL, message TEXT NOT NULL, status INTEGER NOT NULL, created_on TEXT NOT NULL, lastUpdated TEXT )");
    }

    protected void getCampaignGroupsTableSchema() {
        getSchemas().put("campaign_groups", "CREATE TABLE campaign_groups ( ID INTEGER PRIMARY KEY autoincrement, campaignID INTEGER NOT NULL, groupID INTEGER NOT NULL, status INTEGER NOT NULL, created_on TEXT NOT NULL, lastUpdated TEXT NOT NULL )");
    }

    protected void getCampaignIndividualSubscribersTableSchema() {
        getSchemas().put("campaign_subcribers", "CREATE TABLE campaign_subcribers ( ID INTEGER PRIMARY KEY autoincrement, subcriberID INTEGER NOT NULL, campaignID INTEGER NOT NULL, status INTEGER NOT NULL, created_on TEXT NOT NULL )");
    }

    protected void getGroupsTableSchema() {
        getSchemas().put("groups", "CREATE TABLE groups ( ID INTEGER PRIMARY KEY autoincrement, accountID INTEGER NOT NULL, title TEXT NOT NULL, status INTEGER NOT NULL, created_on TEXT NOT NULL, lastUpdated TEXT NOT NULL )");
    }

    protected void getGroupSubscribersTableSchema() {
        getSchemas().put("groupsubcribers", "CREATE TABLE groupsubcribers ( ID INTEGER PRIMARY KEY autoincrement, accountID INTEGER NOT NULL, subscriberID INTEGER NOT NULL, groupID INTEGER NOT NULL, created_on TEXT NOT NULL, lastUpdated TEXT NOT NULL )");
    }

    protected void getTextMessageTableSchema() {
        getSchemas().put("texts", "CREATE TABLE texts ( ID INTEGER PRIMARY KEY AUTOINCREMENT, accountID INTEGER DEFAULT 0, subscriberID INTEGER, campaignID INTEGER NOT NULL, sender TEXT NOT NULL, mobile TEXT NOT NULL, message TEXT NOT NULL, status INTEGER NOT NULL, priority INTEGER NOT NULL, created_on TEXT NOT NULL, sent_on INTEGER DEFAULT '' )");
    }
}
