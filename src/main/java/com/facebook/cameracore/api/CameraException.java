/*
 * Checked exception for camera failures, with an optional underlying cause.
 */
package com.facebook.cameracore.api;

public class CameraException extends Exception {
    public CameraException(String message) {
        super(message);
    }

    public CameraException(String message, Throwable cause) {
        super(message, cause);
    }
}
