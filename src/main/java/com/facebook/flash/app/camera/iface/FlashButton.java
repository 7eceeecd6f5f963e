/*
 * Flash-mode icon that cross-fades between icons through a two-layer TransitionDrawable. It
 * alternates which layer receives each new icon.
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
 * A button for toggling among flash modes.
 */
public class FlashButton extends SpringyButton {
  private final Drawable disabledDrawable;
  private final Drawable offDrawable;
  private final Drawable onDrawable;
  private final Drawable autoDrawable;

  /**
   * Layer ids are set equal to their indexes, so setDrawableByLayerId(layerIndex, …) addresses
   * layer 0 or 1 directly.
   */
  private TransitionDrawable transition;
  /**
   * Starts at 0, matching the disabled icon initially visible in layer 0.
   */
  private int layerIndex;

  public FlashButton(Context context, AttributeSet attrs) {
    super(context, attrs);

    disabledDrawable = ContextCompat.getDrawable(context, R.drawable.ic_camera_flash_disabled_36);
    offDrawable = ContextCompat.getDrawable(context, R.drawable.ic_camera_flash_off_36);
    onDrawable = ContextCompat.getDrawable(context, R.drawable.ic_camera_flash_on_36);
    autoDrawable = ContextCompat.getDrawable(context, R.drawable.ic_camera_flash_auto_36);

    transition = new TransitionDrawable(new Drawable[]{disabledDrawable, offDrawable});
    transition.setCrossFadeEnabled(true);
    transition.setId(0, 0);
    transition.setId(1, 1);

    setImageDrawable(transition);
  }

  /**
   * Modes 2 and 3 share the "on" icon; values outside 0–4 leave the icon unchanged.
   */
  public void setFlashMode(int flashMode) {
    switch (flashMode) {
      case 0:
        setDrawable(disabledDrawable);
        break;
      case 1:
        setDrawable(offDrawable);
        break;
      case 2:
      case 3:
        setDrawable(onDrawable);
        break;
      case 4:
        setDrawable(autoDrawable);
        break;
    }
  }

  private void setDrawable(Drawable drawable) {
    // Flips to the layer not currently shown. From the start state, the first call writes layer 1
    // and fades 0→1 over 220 ms. The second writes layer 0 and reverses back to it, so each new
    // icon always fades in over the old one.
    layerIndex = (layerIndex == 0) ? 1 : 0;

    transition.setDrawableByLayerId(layerIndex, drawable);

    if (layerIndex == 0) {
      transition.reverseTransition(220);
    } else {
      transition.startTransition(220);
    }
  }
}
