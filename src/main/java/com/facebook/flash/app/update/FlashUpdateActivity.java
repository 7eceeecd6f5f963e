/*
 * Shows the update prompt built by one of two intent factories, which differ only in a boolean
 * extra. onCreate injects the helper and logger, reads the extra, and then picks the title and
 * message and whether "Not now" appears. The Update button, the back key and "Not now" each log an
 * event tagged with the same flag. Back and "Not now" share one dismiss path, and on a required
 * update that path sends the task to the background.
 */
package com.facebook.flash.app.update;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.analytics.FlashEvents;
import com.facebook.inject.InjectionRegistry;
import com.google.common.collect.ImmutableMap;

/**
 * Asks the user to update the app: the installed build may no longer be used (no way past it but
 * the update) or expires soon (the user may go on). Update opens the app's page in the app store,
 * or on the web when no store is installed.
 */
public class FlashUpdateActivity extends AppCompatActivity {

  /**
   * A missing extra reads as false, so an intent built elsewhere without it opens the
   * expiring-soon variant.
   */
  static final String EXTRA_UPDATE_REQUIRED = "update_required";
  static final String STORE_PACKAGE = "com.android.vending";

  /**
   * Set through inject(); log() and openStore() read these fields, so they are null until
   * injection in onCreate has run.
   */
  PackageInfoHelper packageInfoHelper;
  FlashEventLogger eventLogger;

  private boolean updateRequired;

  public static Intent createUpdateRequiredIntent(Context context) {
    return new Intent(context, FlashUpdateActivity.class).putExtra(EXTRA_UPDATE_REQUIRED, true);
  }

  public static Intent createExpiringSoonIntent(Context context) {
    return new Intent(context, FlashUpdateActivity.class).putExtra(EXTRA_UPDATE_REQUIRED, false);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must come before the log at the end of onCreate and before any click, or eventLogger and
    // packageInfoHelper are still null.
    InjectionRegistry.inject(FlashUpdateActivity.class, this);
    setContentView(R.layout.flash_update_activity);
    updateRequired = getIntent().getBooleanExtra(EXTRA_UPDATE_REQUIRED, false);
    ((TextView) findViewById(R.id.update_title)).setText(
        updateRequired ? R.string.update_required_title : R.string.update_expiring_title);
    ((TextView) findViewById(R.id.update_message)).setText(
        updateRequired ? R.string.update_required_message : R.string.update_expiring_message);
    findViewById(R.id.update_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        log(FlashEvents.flashAppUpdateClicked);
        openStore();
      }
    });
    View notNow = findViewById(R.id.update_not_now_button);
    // When the update is required the user has no "Not now" button, but back still reaches
    // dismiss().
    notNow.setVisibility(updateRequired ? View.GONE : View.VISIBLE);
    notNow.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
    log(FlashEvents.flashAppUpdateShown);
  }

  @Override
  public void onBackPressed() {
    // Goes through dismiss() so that leaving is logged and a required update also leaves the app.
    dismiss();
  }

  /** Going back from a required update leaves the app, which cannot be used without it. */
  private void dismiss() {
    log(FlashEvents.flashAppUpdateDismissed);
    if (updateRequired) {
      // moveTaskToBack(true) sends the whole task behind others, so finishing does not reveal the
      // screen this one covered.
      moveTaskToBack(true);
    }
    finish();
  }

  private void openStore() {
    String packageName = getPackageName();
    // The market URI is used only when the store package is installed; otherwise the web details
    // page is opened directly.
    Uri page = packageInfoHelper.isPackageInstalled(STORE_PACKAGE)
        ? Uri.parse("market://details?id=" + packageName)
        : Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
    try {
      startActivity(new Intent(Intent.ACTION_VIEW, page));
    } catch (ActivityNotFoundException e) {
      startActivity(new Intent(Intent.ACTION_VIEW,
          Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
    }
  }

  private void log(com.facebook.analytics2.logger.AnalyticsEvent event) {
    // Every event carries update_required as the string "true" or "false".
    eventLogger.logEvent(event, ImmutableMap.of("update_required", Boolean.toString(updateRequired)));
  }

  /** Called by FlashUpdateActivityInjector. */
  static void inject(
      FlashUpdateActivity activity, PackageInfoHelper packageInfoHelper, FlashEventLogger logger) {
    activity.packageInfoHelper = packageInfoHelper;
    activity.eventLogger = logger;
  }
}
