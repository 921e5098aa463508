/*
 * Event posted on RxBus with an IdentityCode value and an optional payload; the one-argument
 * constructor leaves data null.
 */
package com.alibaba.yihutong.common.softtoken.event;

public class IdentityEvent {

    int code;

    Object data;

    public IdentityEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public IdentityEvent(int code, Object data) {
        this.code = code;
        this.data = data;
    }
}
