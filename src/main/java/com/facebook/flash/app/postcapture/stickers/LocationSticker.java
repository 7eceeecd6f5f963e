/*
 * A sticker chosen from location search, holding only a place name that serves as its URI and as
 * the text of the LocationStickerView it creates.
 */
package com.facebook.flash.app.postcapture.stickers;

import android.content.Context;
import android.view.View;

import com.facebook.flash.app.postcapture.MediaCanvas;

public final class LocationSticker
        implements StickerItem {
    private final String locationName;

    public LocationSticker(String locationName) {
        this.locationName = locationName;
    }

    /**
     * Each call returns a new view.
     */
    @Override
    public final View createView(Context context) {
        LocationStickerView locationStickerView = new LocationStickerView(context);
        locationStickerView.setLocationName(locationName);
        return locationStickerView;
    }

    @Override
    public final String getUri() {
        return locationName;
    }

    @Override
    public final String getCategory() {
        return "location";
    }

    @Override
    public final String getSubcategory() {
        return "";
    }

    /**
     * Uses the canvas default placement, unlike ModelStickerItem's right-center one.
     */
    @Override
    public final MediaCanvas.LayoutParams getLayoutParams() {
        return MediaCanvas.LAYOUTPARAMS_DEFAULT;
    }
}
