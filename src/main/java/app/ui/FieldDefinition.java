/*
 * Describes record fields as a display name, a storage column and a free-text type label, and
 * supplies a fixed catalog of such definitions with lookups by column. The catalog is rebuilt as a
 * new observable list on every allFields call, and both hasColumn and the static findByColumn scan
 * that fresh list from the start, so the first match wins. A nested enum offers two type constants
 * with a name lookup, but nothing in this class links it to the type strings.
 */
package app.ui;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class FieldDefinition {

    String name;
    String column;
    /**
     * Holds labels such as "String" or "Integer" exactly as given; no check ties them to
     * FieldType.
     */
    String type;

    public FieldDefinition(String name, String column, String type) {
        this.name = name;
        this.column = column;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Leaves all three fields null; findByColumn uses it only to reach the instance method
     * allFields.
     */
    public FieldDefinition() {
    }

    public enum FieldType {
        INTEGER,
        STRING;
        /**
         * Returns a fresh array of both constants, so a caller may reorder or overwrite it without
         * affecting other callers.
         */
        public static FieldType[] copyValues(){
            return values().clone();
        }
        /**
         * valueOf is case-sensitive: only "INTEGER" or "STRING" match, any other text throws
         * IllegalArgumentException, and null throws NullPointerException.
         */
        public static FieldType fromName(String name){
            return FieldType.valueOf(FieldType.class, name);
        }
    }

    /**
     * Builds 33 entries in a fixed order; each name equals its column except bellerLogoFilePath,
     * stored in column bellerLogo. Because the list is new each time, edits to it or to its
     * entries never reach later calls.
     */
    public ObservableList<FieldDefinition> allFields() {
        ObservableList<FieldDefinition> fields = FXCollections.observableArrayList();
        fields.add(new FieldDefinition("dateCreated", "dateCreated", "String"));
        fields.add(new FieldDefinition("dateLastUpdated", "dateLastUpdated", "String"));
        fields.add(new FieldDefinition("validated", "validated", "Integer"));
        fields.add(new FieldDefinition("suspended", "suspended", "Integer"));
        fields.add(new FieldDefinition("countryCode", "countryCode", "String"));
        fields.add(new FieldDefinition("bellerID", "bellerID", "Integer"));
        fields.add(new FieldDefinition("legalName", "legalName", "String"));
        fields.add(new FieldDefinition("displayName", "displayName", "String"));
        fields.add(new FieldDefinition("industry", "industry", "String"));
        fields.add(new FieldDefinition("logoPath", "logoPath", "String"));
        fields.add(new FieldDefinition("dateIncorporated", "dateIncorporated", "String"));
        fields.add(new FieldDefinition("littleBellerID", "littleBellerID", "Integer"));
        fields.add(new FieldDefinition("littleBellerName", "littleBellerName", "String"));
        fields.add(new FieldDefinition("bellerLogoFilePath", "bellerLogo", "String"));
        // email is listed twice, here and again after password, so column lookups return this
        // first entry.
        fields.add(new FieldDefinition("email", "email", "String"));
        fields.add(new FieldDefinition("primaryTelephone", "primaryTelephone", "String"));
        fields.add(new FieldDefinition("secondaryTelephone", "secondaryTelephone", "String"));
        fields.add(new FieldDefinition("primaryFax", "primaryFax", "String"));
        fields.add(new FieldDefinition("secondaryFax", "secondaryFax", "String"));
        fields.add(new FieldDefinition("website", "website", "String"));
        fields.add(new FieldDefinition("physicalAddress", "physicalAddress", "String"));
        fields.add(new FieldDefinition("location", "location", "String"));
        fields.add(new FieldDefinition("postalAddress", "postalAddress", "String"));
        fields.add(new FieldDefinition("profile", "profile", "String"));
        fields.add(new FieldDefinition("emergencyNumber", "emergencyNumber", "String"));
        fields.add(new FieldDefinition("id", "id", "Integer"));
        fields.add(new FieldDefinition("status", "status", "Integer"));
        fields.add(new FieldDefinition("username", "username", "String"));
        fields.add(new FieldDefinition("password", "password", "String"));
        fields.add(new FieldDefinition("email", "email", "String"));
        fields.add(new FieldDefinition("mobile", "mobile", "String"));
        fields.add(new FieldDefinition("country", "country", "String"));
        fields.add(new FieldDefinition("ipAddress", "ipAddress", "String"));
        return fields;
    }
    
    public boolean hasColumn(String column) {
        for(FieldDefinition field : allFields()){
            // Calling equals on the argument means a null column throws NullPointerException
            // instead of returning false.
            if(column.equals(field.getColumn())) return true;
        }
        return false;
    }
    
    /**
     * Example: findByColumn("bellerLogo") returns the entry named bellerLogoFilePath, while
     * findByColumn("bellerLogoFilePath") returns null because only columns are compared.
     */
    public static FieldDefinition findByColumn(String column) {
        for(FieldDefinition field : new FieldDefinition().allFields()){
            if(column.equals(field.getColumn())) return field;
        }
        return null;
    }

}
