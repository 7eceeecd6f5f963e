package com.facebook.flash.app.postcapture.stickers;

import java.lang.ref.WeakReference;

/**
 * Global holder for the sticker change listener. Only a weak reference is
 * kept, so the singleton never keeps the listener alive; it can also be
 * cleared explicitly when no longer needed.
 */
public final class StickerListenerHolder {
    private static StickerListenerHolder instance = null;

    private WeakReference<StickerChangeListener> listenerRef;

    private static StickerListenerHolder getInstance() {
        if (instance == null) {
            instance = new StickerListenerHolder();
        }
        return instance;
    }

    public StickerListenerHolder() {
        listenerRef = new WeakReference<>(null);
    }

    public static void setListener(StickerChangeListener listener) {
        getInstance().listenerRef = new WeakReference<>(listener);
    }

    /**
     * Creates the holder if absent, then clears the reference; a later notifyListener does
     * nothing.
     */
    public static void clearListener() {
        getInstance().listenerRef.clear();
    }

    /**
     * Does nothing if no listener was ever set or the listener has been collected.
     */
    public static void notifyListener() {
        if (instance == null) {
            return;
        }

        if (instance.listenerRef.get() == null) {
            return;
        }
        instance.listenerRef.get().onStickersChanged();
    }
}
