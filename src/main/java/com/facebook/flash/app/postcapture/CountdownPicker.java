/*
 * Shows a one-choice dialog of 1 to 10 seconds with the timer button's current countdown checked,
 * and gives the picked value back to the button.
 */
package com.facebook.flash.app.postcapture;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.facebook.R;

/**
 * Lets the user pick how many seconds, 1 to 10, the photo shows to its recipients; the choice goes
 * to the timer button.
 */
final class CountdownPicker {
  static final int MAX_SECONDS = 10;

  private final Context context;

  CountdownPicker(Context context) {
    this.context = context;
  }

  AlertDialog show(final TimerButton button) {
    // Row i reads i + 1, so row 0 is 1 second and row 9 is 10.
    final CharSequence[] choices = new CharSequence[MAX_SECONDS];
    for (int i = 0; i < MAX_SECONDS; i++) {
      choices[i] = Integer.toString(i + 1);
    }
    // The checked row is the countdown minus one, so a countdown of 5 checks row 4.
    final AlertDialog dialog = new AlertDialog.Builder(context)
        .setTitle(R.string.tool_timer)
        .setSingleChoiceItems(choices, button.getCountdown() - 1,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // Turns the row back into seconds, the reverse of the labels.
                button.onCountdownSelected(which + 1);
                dialog.dismiss();
              }
            })
        .create();
    dialog.show();
    return dialog;
  }
}
