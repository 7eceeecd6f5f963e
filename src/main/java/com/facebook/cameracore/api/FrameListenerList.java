/*
 * Fans each frame out to a set of listeners and is itself a FrameListener, so it can be registered
 * wherever a single listener is expected. The listeners live in a CopyOnWriteArrayList, so adding
 * or removing during dispatch is allowed, and a dispatch in progress keeps its snapshot.
 */
package com.facebook.cameracore.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FrameListenerList implements FrameListener {
    private final List<FrameListener> listeners;

    public FrameListenerList() {
        this.listeners = new CopyOnWriteArrayList<FrameListener>();
    }

    public final void addListener(FrameListener listener) {
        // Skips a listener that is already present, so each one is called once per frame.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public final boolean removeListener(FrameListener listener) {
        return this.listeners.remove(listener);
    }

    /**
     * Hands a raw NV21 preview buffer to every listener as a frame stamped with the current time.
     */
    public final void dispatchFrame(byte[] data, int width, int height) {
        FrameData frame = new FrameData(0, android.graphics.ImageFormat.NV21);
        frame.setData(data);
        frame.setTimestamp(System.nanoTime());
        onFrame(frame);
    }

    public final void onFrame(Frame frame) {
        for (FrameListener listener : this.listeners) {
            listener.onFrame(frame);
        }
    }
}
