/*
 * Callback run when the user taps save in a ConfirmationDialog.
 */
package com.facebook.flash.app.chat.editgroup;

public interface ConfirmationListener {

  void onConfirmed();
}
