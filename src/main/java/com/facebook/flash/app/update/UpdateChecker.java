package com.facebook.flash.app.update;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import com.facebook.R;
import com.facebook.base.app.AppContext;
import com.facebook.debug.log.Logger;
import com.facebook.flash.common.AssetVersion;
import com.facebook.flash.service.network.NetworkExecutor;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

/**
 * Asks the backend (API app_update, with the installed version code) whether a newer build of
 * the app exists, whether the installed one must be updated and when it expires, and keeps the
 * answer in the shared preferences, where isUpdateRequired and isExpiringSoon read it on the main
 * thread. UpdateJob runs the check on the scheduler's pass; the internal settings download the
 * latest build and clear what was kept.
 */
@Singleton
public class UpdateChecker {

  private static final String TAG = UpdateChecker.class.getSimpleName();

  static final String API = "app_update";
  static final String KEY_CHECKED_VERSION = "update_checked_version_code";
  static final String KEY_REQUIRED = "update_required";
  static final String KEY_EXPIRES_AT = "update_expires_at";
  static final String KEY_LATEST_VERSION_CODE = "update_latest_version_code";
  static final String KEY_LATEST_VERSION_NAME = "update_latest_version_name";
  static final String KEY_DOWNLOAD_URL = "update_download_url";

  /** A build that stops working within this time is expiring soon. */
  static final long EXPIRING_SOON_MS = TimeUnit.DAYS.toMillis(7);

  private final NetworkExecutor networkExecutor;
  private final ListeningExecutorService backgroundExecutor;
  private final ExecutorService mainThreadExecutor;
  private final SharedPreferences preferences;

  /** Called by UpdateCheckerProvider. The byte is never read and only selects this overload. */
  public UpdateChecker(
      NetworkExecutor networkExecutor,
      ExecutorService backgroundExecutor,
      ExecutorService mainThreadExecutor,
      SharedPreferences preferences,
      byte ignored) {
    this(networkExecutor, backgroundExecutor, mainThreadExecutor, preferences);
  }

  public UpdateChecker(
      NetworkExecutor networkExecutor,
      ExecutorService backgroundExecutor,
      ExecutorService mainThreadExecutor,
      SharedPreferences preferences) {
    this.networkExecutor = networkExecutor;
    this.backgroundExecutor = MoreExecutors.listeningDecorator(backgroundExecutor);
    this.mainThreadExecutor = mainThreadExecutor;
    this.preferences = preferences;
  }

  /** Runs the check in the background; the future completes once the answer is kept. */
  public ListenableFuture<UpdateInfo> checkForUpdates() {
    return backgroundExecutor.submit(new Callable<UpdateInfo>() {
      @Override
      public UpdateInfo call() throws Exception {
        int versionCode = installedVersionCode();
        UpdateInfo info = networkExecutor.fetch(
            API,
            ImmutableMap.of("version_code", Integer.toString(versionCode)),
            UpdateInfo.class);
        preferences.edit()
            .putInt(KEY_CHECKED_VERSION, versionCode)
            .putBoolean(KEY_REQUIRED, info.updateRequired)
            .putLong(KEY_EXPIRES_AT, info.expiresAt)
            .putInt(KEY_LATEST_VERSION_CODE, info.latestVersionCode)
            .putString(KEY_LATEST_VERSION_NAME, info.latestVersionName)
            .putString(KEY_DOWNLOAD_URL, info.downloadUrl)
            .commit();
        return info;
      }
    });
  }

  /** The last answer said the installed build may no longer be used. */
  public boolean isUpdateRequired() {
    return isAnswerCurrent() && preferences.getBoolean(KEY_REQUIRED, false);
  }

  /** The installed build stops working within EXPIRING_SOON_MS (or already has). */
  public boolean isExpiringSoon() {
    long expiresAt = isAnswerCurrent() ? preferences.getLong(KEY_EXPIRES_AT, 0) : 0;
    return expiresAt > 0 && expiresAt - System.currentTimeMillis() <= EXPIRING_SOON_MS;
  }

  /**
   * Checks again, then opens the latest build's download link; a toast says when there is none.
   * The click is handled either way.
   */
  public boolean downloadLatestBuild(final Activity activity) {
    Futures.addCallback(checkForUpdates(), new FutureCallback<UpdateInfo>() {
      @Override
      public void onSuccess(UpdateInfo info) {
        if (info.downloadUrl == null || info.downloadUrl.isEmpty()
            || info.latestVersionCode <= installedVersionCode()) {
          Toast.makeText(activity, R.string.update_no_newer_build, Toast.LENGTH_SHORT).show();
          return;
        }
        try {
          activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.downloadUrl)));
        } catch (ActivityNotFoundException e) {
          Logger.warn(TAG, "Nothing opens " + info.downloadUrl, e);
          Toast.makeText(activity, R.string.update_check_failed, Toast.LENGTH_SHORT).show();
        }
      }

      @Override
      public void onFailure(Throwable throwable) {
        Logger.warn(TAG, "Update check failed", throwable);
        Toast.makeText(activity, R.string.update_check_failed, Toast.LENGTH_SHORT).show();
      }
    }, mainThreadExecutor);
    return true;
  }

  /** Forgets the last answer. */
  public void clearData() {
    preferences.edit()
        .remove(KEY_CHECKED_VERSION)
        .remove(KEY_REQUIRED)
        .remove(KEY_EXPIRES_AT)
        .remove(KEY_LATEST_VERSION_CODE)
        .remove(KEY_LATEST_VERSION_NAME)
        .remove(KEY_DOWNLOAD_URL)
        .commit();
  }

  /** An answer given for another version (the app was updated since) no longer counts. */
  private boolean isAnswerCurrent() {
    return preferences.getInt(KEY_CHECKED_VERSION, -1) == installedVersionCode();
  }

  private static int installedVersionCode() {
    return new AssetVersion(AppContext.get()).getVersionCode();
  }
}
