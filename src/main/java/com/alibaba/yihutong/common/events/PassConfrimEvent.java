/*
 * A plain mutable event holding the check's flag and message; an event that was never set reads as
 * a failure with a null message.
 */
package com.alibaba.yihutong.common.events;

/**
 * Outcome of the service-password check, sent to the pages as "checkPassResult".
 */
public class PassConfrimEvent {
    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
