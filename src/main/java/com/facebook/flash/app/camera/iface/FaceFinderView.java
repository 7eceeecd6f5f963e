/*
 * Square overlay that inflates the face_finder layout and sizes itself to half the screen's
 * shorter side. It ignores the size offered by its parent.
 */
package com.facebook.flash.app.camera.iface;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.flash.common.DensityUtils;

public final class FaceFinderView extends FrameLayout {
  public FaceFinderView(Context context) {
    super(context);
    LayoutInflater.from(context).inflate(R.layout.face_finder, this, true);
    ((TextView) findViewById(R.id.text)).setShadowLayer(DensityUtils.dpToPx(4.0F),
        0, 0, 0x66333333);
  }

  @Override
  protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    DisplayMetrics dm = getResources().getDisplayMetrics();
    // The parent's specs are discarded: a 1080x1920 screen gives min 1080 / 2 = 540, so the view
    // is forced to exactly 540x540 px.
    int size = Math.min(dm.widthPixels, dm.heightPixels) / 2;
    super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
  }
}
