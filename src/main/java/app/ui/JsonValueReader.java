/*
 * Reads values as their raw JSON text, with "" or 0 for missing keys.
 */
package app.ui;

import javax.json.JsonObject;

public class JsonValueReader {
  public static String getValueText(JsonObject obj, String key) {
    try {
      return obj.get(key).toString();
    } catch (Exception e) {
      return "";
    }
  }
  public static int getIntValue(JsonObject obj, String key) {
    try {
      String val = obj.get(key).toString();
      // A JSON string such as "42" keeps its quotes in the text, so parsing fails and gives 0.
      return Integer.valueOf(0==val.length()?"0":val+"");
    } catch (Exception e) {
      return 0;
    }
  }
}
