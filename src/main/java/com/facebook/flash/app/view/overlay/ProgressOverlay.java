/*
 * Wraps a non-cancelable Dialog holding only a ProgressBar on a translucent black window; show and
 * dismiss forward to that dialog.
 */
package com.facebook.flash.app.view.overlay;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * A modal progress spinner on a dimmed window, shown while a request runs.
 */
public class ProgressOverlay {
  private static final int DIM_COLOR = 0x66000000;

  private final Dialog dialog;

  public ProgressOverlay(final Context context) {
    dialog = new Dialog(context);
    dialog.setContentView(new ProgressBar(context));
    dialog.setCancelable(false);
    // getWindow can return null, so the dim background is set only when a window exists.
    if (dialog.getWindow() != null) {
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(DIM_COLOR));
    }
  }

  public void show() {
    dialog.show();
  }

  public void dismiss() {
    dialog.dismiss();
  }
}
