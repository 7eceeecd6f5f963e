/*
 * Shows a confirmation dialog built from an inflated layout with a save and a cancel button. Save
 * notifies the listener and then closes the dialog, while cancel only closes it. The dialog field
 * is package-visible so EditGroupFragment can dismiss it when its view is destroyed.
 */
package com.facebook.flash.app.chat.editgroup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.facebook.R;

public final class ConfirmationDialog {

  private final Button saveButton;
  private final Button cancelButton;
  /* package */ final AlertDialog dialog;
  /* package */ final ConfirmationListener listener;

  /**
   * Field initializers run before this body, so both click listeners already exist when they are
   * attached below. The listener may be null, and a save tap then only closes the dialog.
   */
  protected ConfirmationDialog(Context context, ConfirmationListener listener) {
    View view = LayoutInflater.from(context)
        .inflate(R.layout.confirmation_dialog, null);
    this.dialog = new AlertDialog.Builder(context)
        .setView(view)
        .create();
    // With ADJUST_RESIZE the window resizes when the keyboard opens. The transparent background
    // lets the inflated layout draw its own backdrop instead of the default dialog frame.
    this.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    saveButton = (Button) view.findViewById(R.id.save_button);
    cancelButton = (Button) view.findViewById(R.id.cancel_button);

    saveButton.setOnClickListener(saveClickListener);
    cancelButton.setOnClickListener(cancelClickListener);

    this.listener = listener;
  }

  public final void show() {
    dialog.show();
  }

  private final View.OnClickListener saveClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      // A null listener is allowed and skipped.
      if (listener != null) {
        listener.onConfirmed();
      }
      // The listener runs before the dialog closes, and the dialog closes whether or not a
      // listener is set.
      dialog.dismiss();
    }
  };

  private final View.OnClickListener cancelClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      dialog.dismiss();
    }
  };
}
