package com.facebook.cameracore.lifecycle;

/**
 * Valid operations that can be interrupted (and potentially enqueued).
 */
enum PendingOperation {
    /**
     * NONE means nothing is queued. Unlike OPEN and CLOSE, DESTROY is never cleared by cancel.
     */
    NONE,
    OPEN,
    CLOSE,
    DESTROY
}
