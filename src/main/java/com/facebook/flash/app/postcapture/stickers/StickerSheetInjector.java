/*
 * Supplies a StickerSheet's asset model from PostCaptureModule through StickerSheet.setStickers;
 * inject expects a StickerSheet.
 */
package com.facebook.flash.app.postcapture.stickers;

import com.facebook.flash.app.postcapture.PostCaptureModule;
import com.facebook.inject.Injector;

public final class StickerSheetInjector
        extends Injector {
    @Override
    public final void inject(Object target) {
        injectSheet((StickerSheet) target);
    }

    private void injectSheet(StickerSheet target) {
        StickerSheet.setStickers(target,
                PostCaptureModule.getAssetListModel(this));
    }

    /**
     * All instances are equal, since the class holds no state.
     */
    @Override
    public final boolean equals(Object other) {
        return other instanceof StickerSheetInjector;
    }
}
