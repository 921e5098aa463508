/*
 * Serializable pair of handler id and data that MetaWebView turns into JSON and passes to page
 * script.
 */
package mo.gov.smart.common.component.webview.widget;

import java.io.Serializable;

public class Message implements Serializable {
    private String handlerId;

    private Object data;

    public Message() {
    }

    public Message(String handlerId, Object data) {
        this.handlerId = handlerId;
        this.data = data;
    }

}
