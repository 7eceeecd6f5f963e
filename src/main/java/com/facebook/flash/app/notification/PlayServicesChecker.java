/*
 * Decides whether to start a service based on Google Play Services availability.
 * startServiceWhenReady starts the service at once when the build flag skips the check. Otherwise
 * it acts only if video upload is enabled: checkPlayServices produces a future, and
 * PlayServicesCallback either starts the service or finishes the activity. A user-resolvable error
 * shows a dialog once, tracked by a flag in the default shared preferences, and returns the
 * pendingResult future instead of an immediate value. The first dialog therefore delays the
 * callback until pendingResult is set.
 */
package com.facebook.flash.app.notification;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.R;
import com.facebook.base.app.AppContext;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.app.config.AppConfig;
import com.facebook.flash.app.async.MainThread;
import com.facebook.flash.common.BuildFlags;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.util.concurrent.ExecutorService;

/**
 * Checks for Google Play Services before starting a service.
 */
@SuppressLint({
  "BadMethodUse-android.content.Context.startService",
  "SharedPreferencesUse",
  "BadImport-AlertDialog"
})
public class PlayServicesChecker {

  // Package-visible so PlayServicesCallback logs under the same tag.
  static final String TAG = PlayServicesChecker.class.getSimpleName();

  public PlayServicesChecker(
      @MainThread final ExecutorService executor,
      final FlashEventLogger eventLogger,
      final AppConfig appConfig,
      byte marker) {
    this.executor = executor;
    this.eventLogger = eventLogger;
    this.appConfig = appConfig;
  }

  public PlayServicesChecker(
      @MainThread final ExecutorService executor,
      final FlashEventLogger eventLogger,
      final AppConfig appConfig) {
    this.executor = executor;
    this.eventLogger = eventLogger;
    this.appConfig = appConfig;
  }

  private static SharedPreferences preferences() {
    // Uses the application context's default preferences, so the notice flag is shared across
    // activities.
    return PreferenceManager.getDefaultSharedPreferences(AppContext.get());
  }

  private static boolean hasShownNotice() {
    return preferences().getBoolean("google_play_services_notice_shown", false);
  }

  private static void markNoticeShown() {
    preferences().edit().putBoolean("google_play_services_notice_shown", true).apply();
  }

  private void showPlayServicesDialog(Context context) {
    // One listener serves both the OK button and cancelling the dialog.
    final NoticeClickListener noticeListener = new NoticeClickListener(this);
    new AlertDialog.Builder(context)
        .setTitle(R.string.notification_no_google_play_services_title)
        .setMessage(R.string.notification_no_google_play_services_text)
        .setPositiveButton(android.R.string.ok, noticeListener)
        .setOnCancelListener(new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface dialog) {
            // Dismissing the notice counts as acknowledging it, as OK does.
            noticeListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
          }
        })
        .show();
  }

  /** Checks Play Services availability, showing a notice once when the error is resolvable. */
  private ListenableFuture<PlayServicesAvailability> checkPlayServices(Activity context) {
    GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
    int resultCode = apiAvailability.isGooglePlayServicesAvailable(context);
    // Only SUCCESS counts as available; any other code is either resolvable or NOT_AVAILABLE.
    boolean resultsAvailable = resultCode == ConnectionResult.SUCCESS;
    if (resultsAvailable) {
      return Futures.immediateFuture(PlayServicesAvailability.AVAILABLE);
    } else if (apiAvailability.isUserResolvableError(resultCode)) {
      // Only show the notice once
      if (hasShownNotice()) {
        // Once the notice has been shown, resolvable errors resolve at once to ERROR_RESOLVABLE,
        // which the callback treats as permission to start the service.
        return Futures.immediateFuture(PlayServicesAvailability.ERROR_RESOLVABLE);
      } else {
        // The flag is written before the dialog appears, so the notice is never shown again,
        // however the dialog ends.
        markNoticeShown();
        showPlayServicesDialog(context);
        // A new future replaces any earlier pendingResult. The callback fires only when this one
        // is set.
        pendingResult = SettableFuture.create();
        return pendingResult;
      }
    } else {
      // Unresolvable errors lead the callback to log and finish the activity.
      return Futures.immediateFuture(PlayServicesAvailability.NOT_AVAILABLE);
    }
  }

  /** Starts the service, checking Play Services first when enabled. */
  public final void startServiceWhenReady(Activity activity, Class<?> service) {
    if (BuildFlags.skipPlayServicesCheck()) {
      startServiceNow(activity, service);
      return;
    }
    // When video upload is disabled and the check is not skipped, neither the check nor the
    // service start happens.
    if (appConfig.isVideoUploadEnabled()) {
      Futures.addCallback(checkPlayServices(activity),
          new PlayServicesCallback(this, activity, service),
          executor);
    }
  }

  private final AppConfig appConfig;

  static void startServiceNow(Context activity, Class<?> service) {
    // An explicit intent naming the service class.
    Intent intent = new Intent(activity, service);
    activity.startService(intent);
  }

  static void finishActivity(Activity activity) {
    activity.finish();
  }

  // Package-visible so PlayServicesCallback can log through the checker's logger.
  final FlashEventLogger eventLogger;

  private final ExecutorService executor;

  // Package-private so code outside this class, in the same package, can complete the future
  // created for the dialog case.
  SettableFuture<PlayServicesAvailability> pendingResult;
}
