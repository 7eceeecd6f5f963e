/*
 * Reads three values from the default shared preferences under PushTokenRegistrar's keys and shows
 * each one as a row. No injection is needed, since everything comes from preferences. A missing
 * token or version shows the not-registered text. The registration flag defaults to false and is
 * shown as the text true or false.
 */
package com.facebook.flash.app.settings.internal;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.facebook.R;
import com.facebook.flash.common.PrefKey;
import com.facebook.flash.service.notification.PushTokenRegistrar;

/**
 * What PushTokenRegistrar keeps of the push registration: the token, the app version it was
 * registered for and whether the backend took it. A click copies the value.
 */
public class InternalPushNotificationDetailsActivity extends ClipboardSettingsActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
    setPreferenceScreen(screen);
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
    addRow(screen, R.string.push_token,
        preferences.getString(PushTokenRegistrar.pushTokenKey.getKey(), null));
    addRow(screen, R.string.push_token_version,
        preferences.getString(PushTokenRegistrar.pushTokenVersionKey.getKey(), null));
    // The flag is turned into text and is never null, so this row never shows the not-registered
    // text and can always be copied.
    addRow(screen, R.string.push_registration_complete, String.valueOf(
        preferences.getBoolean(PushTokenRegistrar.registrationCompleteKey.getKey(), false)));
  }

  @Override
  String getScreenTitle() {
    return getString(R.string.push_notification_details);
  }

  private void addRow(PreferenceScreen screen, int title, final String value) {
    Preference row = new Preference(this);
    row.setTitle(title);
    // A missing value shows the not-registered text in place of a summary.
    row.setSummary(value == null ? getString(R.string.push_not_registered) : value);
    row.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        // Nothing is copied for a missing value, so the placeholder text never reaches the
        // clipboard.
        if (value != null) {
          copyToClipboard(InternalPushNotificationDetailsActivity.this, value);
        }
        return true;
      }
    });
    screen.addPreference(row);
  }
}
