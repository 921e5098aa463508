/*
 * Collects values into one map that a React Native callback receives once. The put methods write
 * into a map that is created on first use. invokeResponse hands that map to the callback and then
 * drops it, so the next put starts an empty map. invokeError, invokeErrorWithCode and invokeCancel
 * each build their own fresh map and leave the collected values untouched.
 */
package mo.gov.smart.common.helper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

/**
 * Builds the one map that a React module hands its JS callback: the values put since
 * cleanResponse on success, {error, code} on a failure, {cancel: true} when the user cancelled.
 */
public class ResponseHelper {

    /**
     * Null until the first put or cleanResponse call, and null again after invokeResponse.
     */
    private WritableMap response;

    public void cleanResponse() {
        response = Arguments.createMap();
    }

    private WritableMap response() {
        if (response == null) {
            cleanResponse();
        }
        return response;
    }

    public void putString(String key, String value) {
        response().putString(key, value);
    }

    public void putDouble(String key, double value) {
        response().putDouble(key, value);
    }

    public void putMap(String key, ReadableMap value) {
        response().putMap(key, value);
    }

    public void invokeResponse(Callback callback) {
        callback.invoke(response());
        // Dropping the map here means later puts go into a new map, not into the one the callback
        // already received.
        response = null;
    }

    public void invokeError(Callback callback, String message) {
        // Code -1 is sent whenever the caller gives no code.
        invokeErrorWithCode(callback, -1, message);
    }

    public void invokeErrorWithCode(Callback callback, int code, String message) {
        WritableMap error = Arguments.createMap();
        error.putString("error", message);
        error.putInt("code", code);
        callback.invoke(error);
    }

    public void invokeCancel(Callback callback) {
        WritableMap cancel = Arguments.createMap();
        cancel.putBoolean("cancel", true);
        callback.invoke(cancel);
    }
}
