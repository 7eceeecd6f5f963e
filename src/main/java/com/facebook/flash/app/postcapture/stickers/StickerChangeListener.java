/*
 * Called through StickerListenerHolder when the sheet's location row is tapped.
 */
package com.facebook.flash.app.postcapture.stickers;

public interface StickerChangeListener {
    public void onStickersChanged();
}
