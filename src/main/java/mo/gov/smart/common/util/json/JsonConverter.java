/*
 * Recursively copies an org.json object into a React Native WritableMap. toWritableMap and
 * toWritableArray call each other for nested objects and arrays, so nesting of any depth is
 * copied. Both test each value's type in the same order.
 */
package mo.gov.smart.common.util.json;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * JSON objects as the maps a React module hands JS.
 */
public final class JsonConverter {

    private JsonConverter() {
    }

    public static WritableMap toWritableMap(JSONObject json) throws JSONException {
        WritableMap map = Arguments.createMap();
        // Keys are copied in the order the JSONObject iterates them.
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.get(key);
            // Nested containers are tested first and converted by recursion, so the result holds
            // no org.json objects.
            if (value instanceof JSONObject) {
                map.putMap(key, toWritableMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                map.putArray(key, toWritableArray((JSONArray) value));
            } else if (value instanceof Boolean) {
                map.putBoolean(key, (Boolean) value);
            } else if (value instanceof Number) {
                // Integers and longs alike go out as doubles, so a long such as 9007199254740993,
                // above 2^53, arrives as 9007199254740992.
                map.putDouble(key, ((Number) value).doubleValue());
            } else if (value == JSONObject.NULL) {
                map.putNull(key);
            } else {
                // Any remaining value, in practice a string, is sent as its toString text.
                map.putString(key, value.toString());
            }
        }
        return map;
    }

    /**
     * Handles each value exactly as toWritableMap does, pushing in index order so positions are
     * kept; an empty array gives an empty WritableArray.
     */
    private static WritableArray toWritableArray(JSONArray json) throws JSONException {
        WritableArray array = Arguments.createArray();
        for (int i = 0; i < json.length(); i++) {
            Object value = json.get(i);
            if (value instanceof JSONObject) {
                array.pushMap(toWritableMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                array.pushArray(toWritableArray((JSONArray) value));
            } else if (value instanceof Boolean) {
                array.pushBoolean((Boolean) value);
            } else if (value instanceof Number) {
                array.pushDouble(((Number) value).doubleValue());
            } else if (value == JSONObject.NULL) {
                array.pushNull();
            } else {
                array.pushString(value.toString());
            }
        }
        return array;
    }
}
