package com.facebook.flash.app.activity;

/**
 * A Callback that handles user's actions in ConfirmationDialog.
 */
public interface ConfirmationCallback {
  /**
   * Called when save is clicked, before the dialog is dismissed.
   */
  void onConfirm();

  /**
   * Called when cancel is clicked, before the dialog is dismissed.
   */
  void onCancel();
}
