/*
 * Builds an alert dialog whose title and two button labels come from string resources. The
 * positive button, the negative button and the dismiss event each go to a listener constructed
 * around this dialog. The caller's DeleteCallback is kept in a package-visible field.
 */
package com.facebook.flash.app.mediaviewer.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;

import com.facebook.R;

/**
 * Dialog asking the user to confirm a delete
 */
public final class DeleteConfirmDialog extends AlertDialog {
  private final OnClickListener confirmListener = new DeleteConfirmListener(this);
  private final OnClickListener cancelListener = new DeleteCancelListener(this);

  private final OnDismissListener dismissListener = new DeleteDismissListener(this);

  DeleteCallback callback;

  protected DeleteConfirmDialog(final Context context, final DeleteCallback callback) {
    super(context);
    this.callback = callback;

    final Resources res = context.getResources();
    setTitle(res.getString(R.string.flash_delete_dialog_text));
    setButton(AlertDialog.BUTTON_POSITIVE, res.getString(R.string.flash_delete_dialog_confirm),
        confirmListener);
    setButton(AlertDialog.BUTTON_NEGATIVE, res.getString(R.string.flash_delete_dialog_cancel),
        cancelListener);
    // A dismiss listener on an Android Dialog fires on every dismissal, including the one that
    // follows a button click.
    setOnDismissListener(dismissListener);
  }
}
