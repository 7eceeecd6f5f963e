package com.facebook.flash.app.mediaviewer.view;

import android.content.DialogInterface;

/**
 * The cancel button of the dialog: passes the cancellation on once.
 */
final class DeleteCancelListener implements DialogInterface.OnClickListener {
  private final DeleteConfirmDialog dialog;

  DeleteCancelListener(DeleteConfirmDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(DialogInterface d, int which) {
    DeleteCallback callback = dialog.callback;
    dialog.callback = null;
    if (callback != null) {
      callback.onCancel();
    }
  }
}
