/*
 * A frame that fills itself with the sticker picker layout when built; it has only a code
 * constructor and no attribute-set constructor.
 */
package com.facebook.flash.app.postcapture.stickers;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.facebook.R;

public final class StickerPickerLayout extends FrameLayout {
    public StickerPickerLayout(Context context) {
        super(context);
        LayoutInflater
                .from(context)
                .inflate(R.layout.sticker_picker, this, true);
    }
}
