package com.facebook.flash.app.camera.iface;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.facebook.flash.app.model.mask.MaskLabel;
import com.facebook.flash.common.DensityUtils;

/**
 * The prompt a mask shows over the preview, such as "Open your mouth". It starts hidden.
 */
public final class PromptView extends TextView {
  public PromptView(Context context) {
    super(context);
    setGravity(Gravity.CENTER);
    setTextColor(Color.WHITE);
    setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    // The same shadow as the face finder's hint.
    setShadowLayer(DensityUtils.dpToPx(4.0F), 0, 0, 0x66333333);
    setVisibility(GONE);
  }

  /**
   * A null label clears the text.
   */
  public void setPrompt(MaskLabel label) {
    setText(label != null ? label.getText(getContext()) : null);
  }

  public void show() {
    setVisibility(VISIBLE);
  }

  public void hide() {
    setVisibility(GONE);
  }
}
