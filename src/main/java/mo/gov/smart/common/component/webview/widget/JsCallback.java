/*
 * The reply handed to a bridge method, which calls either success or fail with its result value.
 */
package mo.gov.smart.common.component.webview.widget;

/**
 * The answer to a page's bridge call: success or fail runs the page's matching callback with the
 * value.
 */
public interface JsCallback {

    void success(Object returnValue);

    void fail(Object returnValue);
}
