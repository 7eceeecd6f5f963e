package com.facebook.flash.app.settings.internal;

import android.content.Context;
import android.preference.Preference;
import android.widget.Toast;

/**
 * A row that flips a flag on click and says in a toast whether it is now on or off.
 */
abstract class ToggleClickListener implements Preference.OnPreferenceClickListener {
  private final Context context;
  private final int onMessage;
  private final int offMessage;
  private Toast toast;

  ToggleClickListener(Context context, int onMessage, int offMessage) {
    this.context = context;
    this.onMessage = onMessage;
    this.offMessage = offMessage;
  }

  protected abstract boolean isChecked();

  protected abstract void setChecked(boolean newValue);

  @Override
  public boolean onPreferenceClick(Preference preference) {
    setChecked(!isChecked());
    // Rapid taps replace the message instead of queueing several.
    if (toast != null) {
      toast.cancel();
    }
    toast = Toast.makeText(context, isChecked() ? onMessage : offMessage, Toast.LENGTH_SHORT);
    toast.show();
    return true;
  }
}
