/*
 * Keeps the sandbox URL as a JVM system property, so it lasts only as long as the process and is
 * read again each time it is shown or checked. The backend row shows the property, or the
 * default-hosts text when it is unset, and opens an edit dialog; an empty entry clears the
 * property. Check Connection runs one request on a new thread through the injected primary client.
 * It then reports either the status code or the error on the UI thread.
 */
package com.facebook.flash.app.settings.internal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.R;
import com.facebook.flash.app.config.AppConfig;
import com.facebook.flash.common.NetworkConfig;
import com.facebook.inject.InjectionRegistry;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Points the app at a sandbox backend: the base URL kept in the backend setting
 * (AppConfig.BACKEND_URL_PROPERTY), which the graph and upload hosts read on every request; empty
 * for the app's own hosts. Check Connection asks the backend, over the app's API client, and
 * says what it answered.
 */
public class InternalSandboxSettingsActivity extends ClipboardSettingsActivity {

  NetworkConfig networkConfig;
  private Preference backendRow;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Fills networkConfig, which checkConnection needs.
    InjectionRegistry.inject(InternalSandboxSettingsActivity.class, this);
    PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
    setPreferenceScreen(screen);

    backendRow = new Preference(this);
    backendRow.setTitle(R.string.sandbox_backend_url);
    backendRow.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        editBackendUrl();
        return true;
      }
    });
    screen.addPreference(backendRow);
    // The summary is set from the property now, and again after every edit.
    showBackendUrl();

    Preference checkRow = new Preference(this);
    checkRow.setTitle(R.string.sandbox_check_connection);
    checkRow.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        checkConnection();
        return true;
      }
    });
    screen.addPreference(checkRow);
  }

  @Override
  String getScreenTitle() {
    return getString(R.string.sandbox);
  }

  private void showBackendUrl() {
    // A null property means unset, which is shown as the default hosts.
    String url = System.getProperty(AppConfig.BACKEND_URL_PROPERTY);
    backendRow.setSummary(url == null ? getString(R.string.sandbox_default_hosts) : url);
  }

  private void editBackendUrl() {
    final EditText input = new EditText(this);
    input.setSingleLine(true);
    // The dialog starts from the current value, or from empty when the property is unset.
    input.setText(System.getProperty(AppConfig.BACKEND_URL_PROPERTY, ""));
    new AlertDialog.Builder(this)
        .setTitle(R.string.sandbox_backend_url)
        .setView(input)
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Trimming means a spaces-only entry clears the property, and a URL typed with
            // surrounding spaces is stored without them.
            String url = input.getText().toString().trim();
            if (url.isEmpty()) {
              System.clearProperty(AppConfig.BACKEND_URL_PROPERTY);
            } else {
              System.setProperty(AppConfig.BACKEND_URL_PROPERTY, url);
            }
            // Refreshes the summary so it shows the property as just set or cleared.
            showBackendUrl();
          }
        })
        .setNegativeButton(android.R.string.cancel, null)
        .show();
  }

  private void checkConnection() {
    // Read once into a final local, so the worker thread uses the value as it was at the tap.
    final String url = System.getProperty(AppConfig.BACKEND_URL_PROPERTY);
    // With no sandbox set there is nothing to check; the toast says the default hosts are in use.
    if (url == null) {
      Toast.makeText(this, R.string.sandbox_default_hosts, Toast.LENGTH_SHORT).show();
      return;
    }
    // Android forbids network calls on the main thread, so the blocking execute runs on a named
    // worker thread.
    new Thread(new Runnable() {
      @Override
      public void run() {
        String result;
        try {
          // The request path is appended to the stored URL as it is. Any HTTP status, error codes
          // included, counts as an answer and shows its code.
          Response response = networkConfig.getPrimaryClient()
              .newCall(new Request.Builder().url(url + "/v1.2/").build())
              .execute();
          result = getString(R.string.sandbox_answered, response.code());
          // Closing the response releases its connection; the body is never read.
          response.close();
        } catch (Exception e) {
          // Any exception, including an invalid URL rejected by Request.Builder, becomes the
          // unreachable message. String.valueOf turns a null message into the text null.
          result = getString(R.string.sandbox_unreachable, String.valueOf(e.getMessage()));
        }
        final String message = result;
        // Toasts are shown on the UI thread, so the result is posted back to it.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            Toast.makeText(InternalSandboxSettingsActivity.this, message, Toast.LENGTH_LONG).show();
          }
        });
      }
    }, "sandbox-check").start();
  }

  /** Called by SandboxSettingsActivityInjector. */
  static void injectFields(InternalSandboxSettingsActivity activity, NetworkConfig networkConfig) {
    activity.networkConfig = networkConfig;
  }
}
