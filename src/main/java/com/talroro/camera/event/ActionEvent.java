/*
 * Immutable event holding one message that is fixed at construction and read through getMessage;
 * the receiver branches on its text.
 */
package com.talroro.camera.event;

/**
 * The result screen's answer to the camera screen: "cancel" drops the last picture, any other message keeps it; the
 * camera then takes pictures again.
 */
public class ActionEvent {

    private final String message;

    public ActionEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
