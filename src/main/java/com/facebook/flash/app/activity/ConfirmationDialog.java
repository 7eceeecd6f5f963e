/*
 * Builds an AlertDialog from the confirmation_dialog layout, fills its title, description and two
 * button labels from string resource ids, and routes button clicks to an optional callback. Either
 * button first notifies the callback, if one was given, and then dismisses the dialog; show must
 * be called to display it.
 */
package com.facebook.flash.app.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.R;

/**
 * Displays a dialog with a title, a description, and save and cancel buttons.
 */
public final class ConfirmationDialog {
  final AlertDialog dialog;
  private final TextView titleView;
  private final TextView descriptionView;
  private final Button saveButton;
  private final Button cancelButton;
  final ConfirmationCallback callback;

  /**
   * Field initializers run before the constructor body, so these listeners exist when the buttons
   * are wired; they read callback only at click time, after it has been assigned.
   */
  private final View.OnClickListener saveListener =
      new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      if (callback != null) {
        callback.onConfirm();
      }
      dialog.dismiss();
    }
  };

  private final View.OnClickListener cancelListener =
      new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      if (callback != null) {
        callback.onCancel();
      }
      dialog.dismiss();
    }
  };

  /**
   * Construct a dialog.
   */
  public ConfirmationDialog(
      Context context,
      int title,
      int description,
      int save_button,
      int cancel_button,
      ConfirmationCallback callback) {
    View root = LayoutInflater.from(context).inflate(R.layout.confirmation_dialog, null);
    Resources resources = root.getResources();
    dialog = new AlertDialog.Builder(context).setView(root).create();
    // ADJUST_RESIZE makes the dialog window resize when the soft keyboard appears.
    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    // A transparent window background leaves only what the inflated layout draws visible.
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    titleView = (TextView) root.findViewById(R.id.title);
    titleView.setText(title);
    descriptionView = (TextView) root.findViewById(R.id.description);
    descriptionView.setText(description);
    saveButton = (Button) root.findViewById(R.id.save_button);
    // Button labels are resolved through Resources, while the two TextViews take their ids
    // directly via setText(int).
    saveButton.setText(resources.getString(save_button));
    cancelButton = (Button) root.findViewById(R.id.cancel_button);
    cancelButton.setText(resources.getString(cancel_button));
    saveButton.setOnClickListener(saveListener);
    cancelButton.setOnClickListener(cancelListener);

    this.callback = callback;
  }

  /**
   * Present this dialog to the user.
   */
  public void show() {
    dialog.show();
  }
}
