/*
 * Receives each sticker posted to StickerSelectionBus while registered.
 */
package com.facebook.flash.app.postcapture.stickers;

public interface StickerSelectionListener {
    void onStickerSelected(final StickerItem newSticker);
}
