/*
 * Dispatches calls posted from page JavaScript to public methods of a Java target object by
 * reflection. postMessage parses the JSON text, picks a method signature by whether arguments and
 * a callback are present, checks for @JavascriptInterface, then invokes it. With a callback, the
 * result goes back to the page later through script that calls and deletes the named window
 * callbacks, run by the ScriptExecutor; without one, the method's result is returned directly as
 * text. Every failure returns its message text and, in debug mode, also shows it as an alert.
 */
package mo.gov.smart.common.component.webview.widget;

import android.os.Build;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JavaScript Interface class which can be used to invoke methods in native languages.
 *
 */
class InnerJavascriptInterface {

    /**
     * Object whose methods are called; null until setTarget, and while null every call is refused
     * with an error message.
     */
    private Object target;
    /**
     * Runs script built here in the page, both for callback replies and for debug alerts.
     */
    private ScriptExecutor executor;

    /**
     * Lets this class run JavaScript without holding a WebView.
     */
    public interface ScriptExecutor {
        void execute(String script);
    }

    public InnerJavascriptInterface(@NonNull ScriptExecutor executor) {
        this.executor = executor;
    }

    /**
     * 接收 js postMessage过来的数据
     *
     * @param paramsAsJson Json string of parameters
     * @return result
     */
    @JavascriptInterface
    @Keep
    public String postMessage(final String paramsAsJson) {

        if (target == null) {
            String message = "Js bridge  called, but can not find a corresponded JavascriptInterface object , please check your code!";
            showAlert(message);
            return message;
        }

        CallInfo callInfo;

        try {
            // The raw JSON is parsed into CallInfo; a JSONException, e.g. for plain text like abc,
            // ends the call with an error message.
            callInfo = new CallInfo(paramsAsJson);
        } catch (JSONException e) {
            String message = String.format("The argument of : \"%s\" must be a JSON object string!", paramsAsJson);
            showAlert(message);
            return message;
        }

        if (TextUtils.isEmpty(callInfo.getMethodName())) {
            String message = "Parameter method required!";
            showAlert(message);
            return message;
        }

        // getMethod finds only public methods, including inherited ones.
        Class cls = target.getClass();

        Method method = null;

        // The signature comes from the request: args and callback give (Object, JsCallback),
        // callback only gives (JsCallback), args only gives (Object), neither gives no parameters.
        // A Java method with any other parameter list is not found.
        try {
            if (callInfo.hasCallback()) {
                if (callInfo.hasArgs()) {
                    method = cls.getMethod(callInfo.getMethodName(), Object.class, JsCallback.class);
                } else {
                    method = cls.getMethod(callInfo.getMethodName(), JsCallback.class);
                }
            } else {
                if (callInfo.hasArgs()) {
                    method = cls.getMethod(callInfo.getMethodName(), Object.class);
                } else {
                    method = cls.getMethod(callInfo.getMethodName());
                }
            }
        } catch (Exception e) {
            // ignored
        }

        // Any lookup exception above leaves method null and ends here.
        if (method == null) {
            String message = "Not find method \"" + callInfo.getMethodName() + "\" implementation! please check if the  signature or namespace of the method is right ";
            showAlert(message);
            return message;
        }

        // From API 17 only methods annotated with @JavascriptInterface are run, matching the rule
        // WebView applies to exposed methods.
        if (Build.VERSION.SDK_INT >= 17) {
            JavascriptInterface anno = method.getAnnotation(JavascriptInterface.class);
            if (anno == null) {
                String message = "Method " + callInfo.getMethodName() + " is not invoked, since  it is not declared with JavascriptInterface annotation! ";
                showAlert(message);
                return message;
            }
        }

        // Run the native java method
        method.setAccessible(true);
        try {
            if (callInfo.hasCallback()) {
                // The reply is asynchronous: the call returns an empty string at once, and the
                // page gets the value only when success or fail is called.
                JsCallback callback = new JsCallback() {

                    @Override
                    public void success(Object returnValue) {
                        respond(true, returnValue);
                    }

                    @Override
                    public void fail(Object returnValue) {
                        respond(false, returnValue);
                    }

                    private void respond(boolean success, Object returnValue) {
                        // The value becomes a JavaScript expression: JSON objects and arrays are
                        // passed as quoted text to JSON.parse, strings are quoted, other types use
                        // toString, and null stays empty so the callback gets no argument. E.g.
                        // the string a"b becomes "a\"b".
                        String rawValue = "";

                        if (returnValue != null) {
                            if (returnValue instanceof JSONObject || returnValue instanceof JSONArray) {
                                // pass the JSON text as a quoted JS string so JSON.parse receives text
                                rawValue = String.format("JSON.parse(%s)", JSONObject.quote(returnValue.toString()));
                            } else if (returnValue instanceof String) {
                                rawValue = JSONObject.quote((String) returnValue);
                            } else {
                                rawValue = returnValue.toString();
                            }
                        }

                        StringBuffer script = new StringBuffer();

                        // The success callback runs only on success but is deleted from window
                        // either way, so each callback name serves one reply; the error callback
                        // below follows the same rule.
                        if (!TextUtils.isEmpty(callInfo.getSuccessCallback())) {
                            if (success) {
                                script.append(String.format("%s(%s);", callInfo.getSuccessCallback(), rawValue));
                            }
                            script.append(String.format("delete window.%s;", callInfo.getSuccessCallback()));
                        }

                        if (!TextUtils.isEmpty(callInfo.getErrorCallback())) {
                            if (!success) {
                                script.append(String.format("%s(%s);", callInfo.getErrorCallback(), rawValue));
                            }
                            script.append(String.format("delete window.%s;", callInfo.getErrorCallback()));
                        }

                        // The complete callback runs after either outcome, with no argument, and
                        // is then deleted.
                        if (!TextUtils.isEmpty(callInfo.getCompleteCallback())) {
                            script.append(String.format("%s();", callInfo.getCompleteCallback()));
                            script.append(String.format("delete window.%s;", callInfo.getCompleteCallback()));
                        }

                        if (MetaWebView.debugEnabled){
                            String debugScript = "script: " + script.toString();
                        }

                        // E.g. success(5) with callbacks cb1 and cb2 runs cb1(5);delete
                        // window.cb1;delete window.cb2;
                        executor.execute(script.toString());
                    }
                };
                if (callInfo.hasArgs()) {
                    method.invoke(target, callInfo.getArgs(), callback);
                } else {
                    method.invoke(target, callback);
                }
                return "";
            } else {
                Object result;
                if (callInfo.hasArgs()) {
                    result = method.invoke(target, callInfo.getArgs());
                } else {
                    result = method.invoke(target);
                }
                // A null result is returned as null rather than the text "null".
                return result == null ? null : result.toString();
            }
        } catch (java.lang.reflect.InvocationTargetException e) {
            e.printStackTrace();
            String message;
            // Exceptions thrown inside the target method arrive wrapped; the inner exception's
            // message is reported.
            if (e.getTargetException() != null) {
                message = new StringBuffer().append("Call failed [ " + callInfo.getMethodName() + " ]：").append(e.getTargetException().getMessage()).toString();
            } else {
                message = String.format("Call failed：The parameter of \"%s\" in Java is invalid.", callInfo.getMethodName());
            }
            showAlert(message);
            return message;
        } catch (Exception e) {
            // Other reflective failures, such as an argument of the wrong type, are reported with
            // their own message.
            e.printStackTrace();
            String message = new StringBuffer().append("Call failed [ " + callInfo.getMethodName() + " ]：").append(e.getLocalizedMessage()).toString();
            showAlert(message);
            return message;
        }
    }

    /**
     * Affects later postMessage calls only.
     */
    public void setTarget(Object target) {
        this.target = target;
    }

    private void showAlert(String message) {

        // Alerts appear only while MetaWebView.debugEnabled is set; otherwise errors reach the
        // page only as the return value.
        if (MetaWebView.debugEnabled) {
            // quote the message so it cannot break out of the alert call
            String script = "alert(" + JSONObject.quote("Error: " + message) + ")";

            executor.execute(script);
        }
    }
}
