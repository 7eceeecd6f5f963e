package com.facebook.flash.app.mediaviewer.view;

/**
 * The answer to a {@link DeleteConfirmDialog}: confirmed, or cancelled (by its button or by
 * dismissing the dialog). Exactly one of the two is called per dialog.
 */
interface DeleteCallback {
  void onConfirm();

  void onCancel();
}
