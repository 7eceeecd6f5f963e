/*
 * Process-wide registry that passes a picked sticker to every live listener. Listeners are held by
 * weak references in one lazily created instance, so registering does not keep a listener alive,
 * and notifySelected skips cleared entries.
 */
package com.facebook.flash.app.postcapture.stickers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class StickerSelectionBus {
    private static StickerSelectionBus instance = null;

    private ArrayList<WeakReference<StickerSelectionListener>> listeners;

    private static StickerSelectionBus getInstance() {
        if (instance == null) {
            instance = new StickerSelectionBus();
        }
        return instance;
    }

    public StickerSelectionBus() {
        listeners = new ArrayList<WeakReference<StickerSelectionListener>>();

    }

    /**
     * The same listener can be added twice; removeListener then needs two calls to drop both.
     */
    public static synchronized void addListener (StickerSelectionListener listener) {
        getInstance().listeners.add(new WeakReference<StickerSelectionListener>(listener));
    }

    /**
     * Removes only the first live entry equal to listener; cleared references stay in the list.
     */
    public static synchronized void removeListener (StickerSelectionListener listener) {
        if (instance == null) {
            return;
        }
        int n = instance.listeners.size();
        for (int i = 0; i < n; ++i) {
            StickerSelectionListener current = instance.listeners.get(i).get();
            if (current != null && current.equals(listener)) {
                instance.listeners.remove(i);
                return;
            }
        }
    }

    /**
     * Does nothing if no listener was ever added, since the instance is created lazily on the
     * first add.
     */
    public static void notifySelected(StickerItem newSticker) {
        if (instance == null) {
            return;
        }

        ArrayList<WeakReference<StickerSelectionListener>> listeners = instance.listeners;
        int n = listeners.size();
        for (int i = 0; i < n; ++i) {
            StickerSelectionListener listener = listeners.get(i).get();
            if(listener != null) {
                listener.onStickerSelected(newSticker);
            }
        }
    }
}
