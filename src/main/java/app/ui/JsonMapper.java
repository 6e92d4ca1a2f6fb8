/*
 * Turns org.json trees into plain Java collections: toMap and toList call each other recursively,
 * replacing every nested JSONObject with a HashMap and every nested JSONArray with an ArrayList,
 * while other values are stored unchanged. For example {"a":[1,{"b":2}]} becomes a map whose "a"
 * entry is a list holding 1 and a map {b=2}.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonMapper {

    public static Map<String, Object> toMapSafe(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        // A null argument gives an empty map.
        if (json != null) {
            map = toMap(json);
        }
        return map;
    }

    public static Map<String, Object> toMap(JSONObject jsonobj) {
        // A HashMap does not keep the JSON key order.
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator keys = jsonobj.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            Object value = jsonobj.get(key);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }

    public static List<Object> toList(JSONArray array) {
        List<Object> list = new ArrayList<Object>();
        // Element order is kept, so index i in the array is index i in the list.
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }
}
