/*
 * Parses one bridge message from the page into its method name, raw arguments and three callback
 * names. It also answers whether any arguments or callbacks were given.
 */
package mo.gov.smart.common.component.webview.widget;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One call the page posts to the bridge, a JSON object:
 * {"method": name, "args": value, "success": fn, "error": fn, "complete": fn}; the three
 * callbacks are names of global functions on the page.
 */
class CallInfo {

    private final String methodName;
    private final Object args;
    private final String successCallback;
    private final String errorCallback;
    private final String completeCallback;

    /**
     * Malformed text throws JSONException. A missing method or callback key reads as an empty
     * string, while a missing args key leaves args null.
     */
    CallInfo(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        methodName = object.optString("method");
        args = object.opt("args");
        successCallback = object.optString("success");
        errorCallback = object.optString("error");
        completeCallback = object.optString("complete");
    }

    String getMethodName() {
        return methodName;
    }

    boolean hasArgs() {
        // Both a missing args key (null) and an explicit JSON null count as no arguments.
        return args != null && args != JSONObject.NULL;
    }

    Object getArgs() {
        return args;
    }

    boolean hasCallback() {
        // True when at least one of the three callback names is non-empty.
        return !successCallback.isEmpty() || !errorCallback.isEmpty() || !completeCallback.isEmpty();
    }

    String getSuccessCallback() {
        return successCallback;
    }

    String getErrorCallback() {
        return errorCallback;
    }

    String getCompleteCallback() {
        return completeCallback;
    }
}
