/*
 * A canvas sticker that shows a pin icon and a place name on a styled background. It starts in the
 * gradient style, and each cycleStyle call moves to the next style in a fixed loop, swapping the
 * holder background and recoloring the text and pin together. As a post-capture item it hit-tests
 * against its bounds, logs its shown name as the sticker URI, and leaves its parent through a
 * callback passed to BarVisibility.hide.
 */
package com.facebook.flash.app.postcapture.stickers;

import android.content.Context;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.analytics2.logger.AnalyticsEvent;
import com.facebook.flash.analytics.FlashEvents;
import com.facebook.flash.app.postcapture.common.PostCaptureItem;
import com.facebook.flash.app.view.TransformUtils;
import com.facebook.flash.app.view.util.BarVisibility;
import com.google.common.collect.ImmutableMap;

public final class LocationStickerView extends FrameLayout
        implements PostCaptureItem {

    private final TextView nameView;
    private final ImageView pinIcon;
    private final LinearLayout holder;
    /**
     * Starts at GRADIENT_BACKGROUND; only cycleStyle changes it.
     */
    private BackgroundStyle style;

    public LocationStickerView(Context context) {
        super(context);
        LayoutInflater
                .from(context)
                .inflate(R.layout.location_sticker_layout, this, true);
        nameView = (TextView) findViewById(R.id.location_name);
        pinIcon = (ImageView) findViewById(R.id.location_pin_icon);
        holder = (LinearLayout) findViewById(R.id.sticker_holder);
        style = BackgroundStyle.GRADIENT_BACKGROUND;
    }

    /**
     * Overload that applies the same padding on all four sides.
     */
    public final void setPadding(int padding) {
        this.setPadding(padding, padding, padding, padding);
    }

    public final void setLocationName(String name) {
        nameView.setText(name);
    }

    /**
     * Advances one step: gradient to stroked with opaque black text and pin, stroked to opaque
     * gray with white, then gray back to gradient with white; three calls return to the start.
     */
    public final void cycleStyle() {
        switch (style) {
            case GRADIENT_BACKGROUND:
                style = BackgroundStyle.STROKED_GRADIENT;
                holder.setBackground(getResources().getDrawable(R.drawable.location_sticker_stroked_background));
                nameView.setTextColor(0xFF000000);
                pinIcon.setColorFilter(0xFF000000);
                break;
            case STROKED_GRADIENT:
                style = BackgroundStyle.OPAQUE_GRAY;
                holder.setBackground(getResources().getDrawable(R.drawable.location_sticker_opaque_grey_background));
                nameView.setTextColor(0xFFFFFFFF);
                pinIcon.setColorFilter(0xFFFFFFFF);
                break;
            case OPAQUE_GRAY:
                style = BackgroundStyle.GRADIENT_BACKGROUND;
                holder.setBackground(getResources().getDrawable(R.drawable.location_sticker_background));
                nameView.setTextColor(0xFFFFFFFF);
                pinIcon.setColorFilter(0xFFFFFFFF);
                break;
            default:
                throw new IllegalStateException(style + " is not a valid state");
        }
    }

    @Override
    public final boolean intersects(RectF bounds, float x, float y) {
        return TransformUtils.contains(bounds, x, y);
    }

    /**
     * Passes BarVisibility.hide a callback that removes this view from the given parent.
     */
    @Override
    public final void addTo(final ViewGroup parent) {
        BarVisibility.hide(this, new Runnable() {
            @Override public void run() {
                parent.removeView(LocationStickerView.this);
            }
        });
    }

    /**
     * Returns an open builder so callers can add more parameters; the URI is read from the shown
     * text, which is the name passed to setLocationName.
     */
    @Override
    public final ImmutableMap.Builder<String, String> getLoggingParams() {
        return
            ImmutableMap.<String, String>builder()
                    .put("sticker_uri", nameView.getText().toString())
                    .put("sticker_category", "location");
    }

    @Override
    public final AnalyticsEvent getTrashEvent() {
        return FlashEvents.flashStickerTrash;
    }

    @Override
    public final int getType() {
        return 2;
    }
}
