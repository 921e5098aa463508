/*
 * Turns a bridge call's JSON arguments into a HashMap of plain Java values. Nested objects become
 * maps and arrays become lists, converted recursively, so callers read them without org.json
 * types.
 */
package mo.gov.smart.common.component.webview.script;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The arguments object of a page's bridge call, read as a map of plain values.
 */
public class ScriptParams {

    private final HashMap<String, Object> params = new HashMap<>();

    /**
     * A null object leaves the map empty. Every key is kept, and a JSON null is stored as a null
     * value under its key.
     */
    public ScriptParams(JSONObject object) {
        if (object == null) {
            return;
        }
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            params.put(key, plain(object.opt(key)));
        }
    }

    /**
     * Example: {"ids":[1,{"k":null}]} gives ids → [1, {k → null}]. Numbers, strings and booleans
     * pass through unchanged.
     */
    private static Object plain(Object value) {
        if (value instanceof JSONObject) {
            return new ScriptParams((JSONObject) value).getParams();
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(plain(array.opt(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    public String getString(String key) {
        Object value = params.get(key);
        // Any stored value is turned to text, so a number 3 reads as "3". A missing key or a JSON
        // null gives null.
        return value != null ? value.toString() : null;
    }

    @SuppressWarnings("unchecked")
    public List<Object> getList(String key) {
        Object value = params.get(key);
        // Gives null both for a missing key and for a value that is not a list, such as a string
        // or a map.
        return value instanceof List ? (List<Object>) value : null;
    }
}
