/*
 * Immutable signal event whose message is fixed at construction.
 */
package com.talroro.camera.event;

/**
 * The result screen's confirm: the camera screen returns the pictures it kept.
 */
public class ConfirmEvent {

    private final String message;

    public ConfirmEvent(String message) {
        this.message = message;
    }
}
