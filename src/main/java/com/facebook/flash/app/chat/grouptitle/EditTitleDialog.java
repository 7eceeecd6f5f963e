/*
 * Wraps an AlertDialog that shows one text field, prefilled with the current title, plus save and
 * cancel buttons. Save passes the field's text to the TitleListener given at construction and then
 * closes the dialog. Cancel only closes it. Callers show or dismiss the dialog and can move its
 * window vertically by half a given offset, or put it back at zero.
 */
package com.facebook.flash.app.chat.grouptitle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.facebook.R;
import com.google.common.base.Strings;

public final class EditTitleDialog {
  final TitleListener listener;
  final EditText titleField;
  final AlertDialog dialog;

  /**
   * The listener may be null, and then saving just closes the dialog; the text is read before
   * dismiss.
   */
  private final View.OnClickListener saveListener = new View.OnClickListener() {
    @Override
    public final void onClick(View v) {
      if (listener != null) {
        listener.onTitleSaved(titleField.getText().toString());
      }
      dialog.dismiss();
    }
  };

  private final View.OnClickListener cancelListener = new View.OnClickListener() {
    @Override
    public final void onClick(View v) {
      dialog.dismiss();
    }
  };

  private final Button saveButton;
  private final Button cancelButton;

  protected EditTitleDialog(Context context, String title, TitleListener listener) {
    View dialogContent = LayoutInflater.from(context).inflate(R.layout.edit_group_title_dialog,
        null);

    dialog = new AlertDialog.Builder(context).setView(dialogContent).create();
    // Clears the window's default background so only the inflated layout draws.
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    titleField = (EditText) dialogContent.findViewById(R.id.edit_text);
    saveButton = (Button) dialogContent.findViewById(R.id.save_button);
    cancelButton = (Button) dialogContent.findViewById(R.id.cancel_button);

    saveButton.setOnClickListener(saveListener);
    cancelButton.setOnClickListener(cancelListener);

    this.listener = listener;

    // A null or empty title leaves the field as the layout defines it.
    if (!Strings.isNullOrEmpty(title)) {
      titleField.setText(title);
    }
  }

  public final void show() {
    dialog.show();
  }

  public final void dismiss() {
    dialog.dismiss();
  }

  public final void setVerticalOffset(int offset) {
    // Integer division comes before the negation: an offset of 301 gives y = -150, and an offset
    // of 0 gives 0.
    applyWindowY(-(offset / 2));
  }

  public final void resetVerticalOffset() {
    applyWindowY(0);
  }

  private void applyWindowY(int y) {
    WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
    layoutParams.y = y;
    dialog.getWindow().setAttributes(layoutParams);
  }
}
