package com.facebook.flash.app.mediaviewer.view;

import android.content.DialogInterface;

/**
 * The delete button of the dialog: passes the confirmation on once.
 */
final class DeleteConfirmListener implements DialogInterface.OnClickListener {
  private final DeleteConfirmDialog dialog;

  DeleteConfirmListener(DeleteConfirmDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(DialogInterface d, int which) {
    DeleteCallback callback = dialog.callback;
    // Cleared first, so the dismissal that follows the button does not also cancel.
    dialog.callback = null;
    if (callback != null) {
      callback.onConfirm();
    }
  }
}
