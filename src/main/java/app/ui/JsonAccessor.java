/*
 * Reads typed values by key from a wrapped JSON object, turning missing keys, wrong types and
 * other exceptions into fallbacks: false, "", 0 or null. Each static helper builds a short-lived
 * accessor around the given object and calls the matching instance reader.
 */
package app.ui;

public class JsonAccessor {
  public javax.json.JsonObject json;

  public JsonAccessor(javax.json.JsonObject json) {
    this.json = json;
  }

  public javax.json.JsonObject getJson () {
      return this.json; 
  }

  public void setJson (javax.json.JsonObject json) {
      this.json = json;
  }

  protected Boolean getBoolean (String key) {
    Boolean b = Boolean.FALSE;
    try {
      javax.json.JsonObject unit = getJson();
      if (unit==null) return Boolean.FALSE;
      javax.json.JsonValue jv = null;
      jv = unit.get(key.trim());
      // A missing key makes get return null, so this line throws; the catch then prints the
      // exception and the method returns false. A non-boolean value fails the same way in
      // getBoolean.
      String s = unit.get(key).getValueType().toString();
      if (unit.containsKey(key)) 
        b = Boolean.valueOf(unit.getBoolean(key));
    } 
    catch(Exception e) {
      System.err.println("Exception: "+e.toString());
    }
    return b;
  }

  public static Boolean getBoolean (javax.json.JsonObject json, String key) {
    try {
      return (new JsonAccessor(json)).getBoolean(key);
    } 
    catch (Exception e) {
      return Boolean.FALSE; 
    } 
  }

  /**
   * Tells a missing key, which gives "", from a present blank value, which gives a single space:
   * {"a":"  "} yields " " while {} yields "". A non-string value is caught and gives "".
   */
  protected String getString (String key) {
    String s = "";
    try {
      javax.json.JsonObject unit = getJson();
      if (unit==null) return "";
      javax.json.JsonValue jv = null;
      jv = unit.get(key.trim());
      if (unit.containsKey(key)) {
        s = unit.getString(key);
        if (!(s.trim().isEmpty())) return s;
        else return " ";
      }
    } 
    catch (Exception e) {
      ;
    }
    return "";
  }

  public static String getString (javax.json.JsonObject json, String key) {
    try {
      return (new JsonAccessor(json)).getString(key);
    } 
    catch (Exception e) {
      return ""; 
    } 
  }

  /**
   * The property holds the value from getString, so a missing key gives an empty property.
   */
  public static javafx.beans.property.StringProperty stringProperty(javax.json.JsonObject json, String key) {
    try {
      String val = JsonAccessor.getString(json, key);
      if (val==null) return new javafx.beans.property.SimpleStringProperty("");
      return new javafx.beans.property.SimpleStringProperty(val);
    } 
    catch (Exception e) {
      return new javafx.beans.property.SimpleStringProperty("");
    } 
  }

  protected int getInt (String key) {
    int b = 0;
    javax.json.JsonObject unit = getJson();
    try {
      if (unit==null) return 0;
      javax.json.JsonValue jv = null;
      jv = unit.get(key.trim());
      // As in getBoolean, a missing key throws here and the reader returns 0; a non-number value
      // also ends in the catch.
      String s = unit.get(key).getValueType().toString();
      if (unit.containsKey(key)) b = unit.getInt(key);
    } 
    catch (Exception e) {
      return 0; 
    } 
    return b;
  }

  public static Integer getInt(javax.json.JsonObject json, String key) {
    try {
      return (new JsonAccessor(json)).getInt(key);
    } 
    catch (Exception e) {
      return 0; 
    }
  }

  public static javafx.beans.property.IntegerProperty integerProperty(javax.json.JsonObject json, String key) {
    try {
      Integer val = JsonAccessor.getInt(json, key);
      return new javafx.beans.property.SimpleIntegerProperty(val);
    } 
    catch (Exception e) {
      return new javafx.beans.property.SimpleIntegerProperty(0);
    } 
  }

  /**
   * A missing key or a value that is not an array gives null, so callers must check the result.
   */
  protected javax.json.JsonArray getJsonArray (String key) {
    try {
      javax.json.JsonObject unit = getJson();
      if (unit==null) return null;
      javax.json.JsonValue jv = null;
      jv = unit.get(key.trim());
      String s = unit.get(key).getValueType().toString();
      if (unit.containsKey(key)) 
        return unit.getJsonArray(key);
    } 
    catch (Exception e) {
      ;
    }
    return null;
  }

  public static javax.json.JsonArray getJsonArray(javax.json.JsonObject json, String key) {
    try {
      return (new JsonAccessor(json)).getJsonArray(key);
    } 
    catch (Exception e) {
      return null; 
    }
  }
}
