/*
 * Night-mode icon that cross-fades between icons through a two-layer TransitionDrawable. Each new
 * icon is written into the hidden layer.
 */
package com.facebook.flash.app.camera.iface;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.facebook.R;
import com.facebook.flash.app.view.navigation.SpringyButton;

/**
 * A button for toggling among night modes.
 */
public class NightButton extends SpringyButton {
  private final Drawable disabledDrawable;
  private final Drawable nightDrawable;
  private final Drawable nightFillDrawable;

  private TransitionDrawable transition;
  /**
   * Starts at 0, matching the disabled icon shown first in layer 0.
   */
  private int layerIndex;

  public NightButton(Context context, AttributeSet attrs) {
    super(context, attrs);

    disabledDrawable = ContextCompat.getDrawable(context, R.drawable.ic_camera_flash_disabled_36);
    nightDrawable = ContextCompat.getDrawable(context, R.drawable.ic_camera_night_36);
    nightFillDrawable = ContextCompat.getDrawable(context, R.drawable.ic_camera_night_fill_36);

    transition = new TransitionDrawable(new Drawable[]{disabledDrawable, nightDrawable});
    transition.setCrossFadeEnabled(true);
    transition.setId(0, 0);
    transition.setId(1, 1);

    setImageDrawable(transition);
  }

  /**
   * Values other than 0, 1 and 2 leave the icon unchanged.
   */
  public void setNightMode(int nightMode) {
    switch (nightMode) {
      case 0:
        setDrawable(disabledDrawable);
        break;
      case 1:
        setDrawable(nightDrawable);
        break;
      case 2:
        setDrawable(nightFillDrawable);
        break;
    }
  }

  private void setDrawable(Drawable drawable) {
    // Alternates layers 0 and 1 and fades toward the one just written. The first call fades to
    // layer 1 with startTransition, the next back to layer 0 with reverseTransition, each over 220
    // ms.
    layerIndex = (layerIndex == 0) ? 1 : 0;

    transition.setDrawableByLayerId(layerIndex, drawable);

    if (layerIndex == 0) {
      transition.reverseTransition(220);
    } else {
      transition.startTransition(220);
    }
  }
}
