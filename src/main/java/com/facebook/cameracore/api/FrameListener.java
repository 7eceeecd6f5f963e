/*
 * Receives frames; FrameListenerList fans one frame out to many of these.
 */
package com.facebook.cameracore.api;

public interface FrameListener {
    void onFrame(Frame frame);
}
