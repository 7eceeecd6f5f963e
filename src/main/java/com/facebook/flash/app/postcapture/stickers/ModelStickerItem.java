/*
 * A picker sticker wrapping a LocalAsset; it creates a StickerView showing the asset and reports
 * the asset's provider, category and name as its URI, category and subcategory.
 */
package com.facebook.flash.app.postcapture.stickers;

import android.content.Context;
import android.view.View;

import com.facebook.flash.app.model.asset.LocalAsset;
import com.facebook.flash.app.postcapture.MediaCanvas;

public final class ModelStickerItem implements StickerItem {
    private final LocalAsset modelSticker;

    public ModelStickerItem(LocalAsset modelSticker) {
        this.modelSticker = modelSticker;
    }

    @Override
    public final View createView(Context context) {
        StickerView stickerView = new StickerView(context);
        stickerView.setSticker(modelSticker);
        return stickerView;
    }

    /**
     * The URI is the asset's provider value, not its name; getSubcategory gives the name.
     */
    @Override
    public final String getUri() {
        return modelSticker.getProvider();
    }

    @Override
    public final String getCategory() {
        return modelSticker.getCategory();
    }

    @Override
    public final String getSubcategory() {
        return modelSticker.getName();
    }

    /**
     * Placed right-center on the canvas.
     */
    @Override
    public final MediaCanvas.LayoutParams getLayoutParams() {
        return MediaCanvas.LAYOUTPARAMS_RIGHTCENTER;
    }
}
