/*
 * Keeps a set of listeners per event type and delivers events through an EventDispatcher. While
 * holding the map's lock, a dispatch call takes a pooled RenderEvent from the dispatcher and
 * copies in the event and the matching listeners. The dispatcher's dispatchEvent then runs outside
 * the lock. dispatchEvent reaches every listener of the type, while dispatchEventToListener
 * reaches one registered listener.
 */
package com.facebook.cameracore.mediapipeline.processing;

import com.facebook.debug.log.Logger;
import com.facebook.videocodec.effects.api.model.EffectEvent;
import com.facebook.videocodec.effects.api.model.EffectEventType;
import com.facebook.videocodec.effects.api.model.EffectListener;
import com.google.common.base.Preconditions;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class RendererEventHelper {
    private final Map<EffectEventType, Set<EffectListener>> listeners = new HashMap<>();

    public final void dispatchEvent(EventDispatcher dispatcher, EffectEvent event) {
        Preconditions.checkArgument(event != null, "Null event passed in");

        RenderEvent renderEvent;
        synchronized (this.listeners) {
            // Nothing is obtained from the dispatcher when no listener is registered for the type,
            // so no pooled event is taken.
            if (!this.listeners.containsKey(event.getType()) || this.listeners.get(event.getType()).isEmpty()) {
                return;
            }
            renderEvent = dispatcher.obtainRenderEvent();
            renderEvent.event = event;
            renderEvent.listeners.addAll(this.listeners.get(event.getType()));
        }
        // Runs after the lock is released with the listeners already copied into the event, so
        // registration changes made during dispatch don't affect this delivery.
        dispatcher.dispatchEvent(renderEvent);
    }

    public final void dispatchEventToListener(EventDispatcher dispatcher, EffectEvent event, EffectListener listener) {
        Preconditions.checkArgument(event != null && listener != null, "Null param(s) passed in");

        RenderEvent renderEvent;

        synchronized (this.listeners) {
            // Delivers only to a listener registered for this event's type; otherwise the event is
            // dropped with a warning.
            if (!this.listeners.containsKey(event.getType()) || !this.listeners.get(event.getType()).contains(listener)) {
                Logger.warn("RendererEventHelper", "Received an event for a renderer that wasn't registered");
                return;
            }
            renderEvent = dispatcher.obtainRenderEvent();
            renderEvent.event = event;
            renderEvent.listeners.add(listener);
        }
        dispatcher.dispatchEvent(renderEvent);
    }

    public final void addListener(EffectListener listener, EffectEventType type) {
        synchronized (this.listeners) {
            Set<EffectListener> currentList = this.listeners.get(type);
            // Sets are created on first use and kept even when emptied; HashSet ignores a repeated
            // add.
            if (currentList == null) {
                currentList = new HashSet<>();
                this.listeners.put(type, currentList);
            }
            currentList.add(listener);
        }
    }

    /**
     * Also locks this instance because the method is synchronized; an unknown type is a no-op.
     */
    public final synchronized void removeListener(EffectListener listener, EffectEventType type) {
        Preconditions.checkArgument(listener != null, "Null listener unregistered");

        synchronized (this.listeners) {
            if (this.listeners.containsKey(type)) {
                this.listeners.get(type).remove(listener);
            }
        }
    }
}
