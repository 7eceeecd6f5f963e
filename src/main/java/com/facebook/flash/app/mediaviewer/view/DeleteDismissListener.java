package com.facebook.flash.app.mediaviewer.view;

import android.content.DialogInterface;

/**
 * A dialog dismissed without an answer (back, or a tap outside) counts as cancelled. After either
 * button the callback is already cleared, so nothing more happens.
 */
final class DeleteDismissListener implements DialogInterface.OnDismissListener {
  private final DeleteConfirmDialog dialog;

  DeleteDismissListener(DeleteConfirmDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onDismiss(DialogInterface d) {
    DeleteCallback callback = dialog.callback;
    dialog.callback = null;
    if (callback != null) {
      callback.onCancel();
    }
  }
}
