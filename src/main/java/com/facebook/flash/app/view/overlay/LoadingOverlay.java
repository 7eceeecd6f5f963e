/*
 * Wraps a non-cancelable Dialog whose only content is a ProgressBar, on a transparent window
 * background; show and hide forward to the dialog.
 */
package com.facebook.flash.app.view.overlay;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * A spinner over the whole window that blocks input until it is hidden.
 */
public class LoadingOverlay {
  private final Dialog dialog;

  public LoadingOverlay(final Context context) {
    dialog = new Dialog(context);
    dialog.setContentView(new ProgressBar(context));
    // Back presses and outside taps cannot close it, so only hide does.
    dialog.setCancelable(false);
    if (dialog.getWindow() != null) {
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
  }

  public void show() {
    dialog.show();
  }

  public void hide() {
    dialog.dismiss();
  }
}
