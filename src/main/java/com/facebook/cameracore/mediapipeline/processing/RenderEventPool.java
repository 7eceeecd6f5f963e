/*
 * Recycles RenderEvent objects: obtain hands out a pooled event when one is free and otherwise
 * allocates a new one outside the lock. recycle clears an event's payload and listeners before
 * pooling it, and the pool has no size limit.
 */
package com.facebook.cameracore.mediapipeline.processing;

import com.google.common.base.Preconditions;

import java.util.LinkedList;
import java.util.List;

public final class RenderEventPool {
    private final List<RenderEvent> events = new LinkedList<>();

    public final RenderEvent obtain(){
        synchronized (this) {
            if (!events.isEmpty()) {
                return this.events.remove(0);
            }
        }
        return new RenderEvent();
    }

    public final void recycle(RenderEvent event) {
        Preconditions.checkArgument(event != null, "Trying to return a null object");
        event.event = null;
        event.listeners.clear();
        synchronized (this) {
            this.events.add(event);
        }
    }
}
