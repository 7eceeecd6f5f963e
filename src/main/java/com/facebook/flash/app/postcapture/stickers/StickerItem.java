/*
 * A placeable sticker that builds its own canvas view and reports its URI, category, subcategory
 * and canvas placement.
 */
package com.facebook.flash.app.postcapture.stickers;

import android.content.Context;
import android.view.View;

import com.facebook.flash.app.postcapture.MediaCanvas;

public interface StickerItem {
    View createView(Context context);

    String getUri();

    String getCategory();

    String getSubcategory();

    MediaCanvas.LayoutParams getLayoutParams();
}
