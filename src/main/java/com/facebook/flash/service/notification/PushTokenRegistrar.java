/*
 * Registers a device push token with the server and records in SharedPreferences which token and
 * app version were last sent and whether that send succeeded. registerToken skips the network when
 * the same token and version are already marked complete; otherwise it posts through
 * sendTokenToServer, stores the outcome and logs a success event. markUnregistered clears only the
 * completion flag, which forces a resend. deregisterToken sends an asynchronous removal for the
 * stored token.
 */
package com.facebook.flash.service.notification;

import android.content.SharedPreferences;
import android.os.Build;

import com.facebook.debug.log.Logger;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.analytics.FlashEvents;
import com.facebook.flash.common.AssetVersion;
import com.facebook.flash.common.ClientInfo;
import com.facebook.flash.common.KeyRegistry;
import com.facebook.flash.common.PrefKey;
import com.facebook.flash.service.network.ApiResponseChecker;
import com.facebook.flash.service.network.NetworkExecutor;
import com.google.common.collect.ImmutableMap;

import java.io.IOException;

@javax.inject.Singleton
public class PushTokenRegistrar {

  private static final String LOG_TAG = PushTokenRegistrar.class.getSimpleName();
  /**
   * All three preference keys extend this scope, so they share one prefix.
   */
  private static final PrefKey tokenPrefsScope = KeyRegistry.root.extend("push_token_registration");
  public static final PrefKey registrationCompleteKey = tokenPrefsScope
      .extend("registration_complete");
  public static final PrefKey pushTokenKey = tokenPrefsScope
      .extend("push_token");
  public static final PrefKey pushTokenVersionKey = tokenPrefsScope
      .extend("push_token_version");

  private final NetworkExecutor networkExecutor;
  private final AssetVersion versionProvider;
  private final ApiResponseChecker responseChecker;
  private final SharedPreferences preferences;
  private final FlashEventLogger analytics;

  /**
   * Called by PushTokenRegistrarProvider; it assigns the same fields as the five-argument form.
   */
  public PushTokenRegistrar(
      final NetworkExecutor networkExecutor,
      final AssetVersion versionProvider,
      final ApiResponseChecker checker,
      final SharedPreferences sharedPreferences,
      final FlashEventLogger logger,
      final byte marker) {

    this.networkExecutor = networkExecutor;
    this.versionProvider = versionProvider;
    this.responseChecker = checker;
    this.preferences = sharedPreferences;
    this.analytics = logger;
  }

  public PushTokenRegistrar(
      final NetworkExecutor networkExecutor,
      final AssetVersion versionProvider,
      final ApiResponseChecker checker,
      final SharedPreferences sharedPreferences,
      final FlashEventLogger logger) {

    this.networkExecutor = networkExecutor;
    this.versionProvider = versionProvider;
    this.responseChecker = checker;
    this.preferences = sharedPreferences;
    this.analytics = logger;
  }

  public final void registerToken(String token, PushProvider provider) {
    // A missing flag reads as false, so the first call ever always goes to the server.
    if (this.preferences.getBoolean(registrationCompleteKey.getKey(), false)) {

      final String previousToken =
          this.preferences.getString(pushTokenKey.getKey(), null);
      final String previousVersion =
          this.preferences.getString(pushTokenVersionKey.getKey(), null);

      // Example: stored token "A", version "1.2", flag true. A call with "A" while getVersion
      // returns "1.2" returns here; version "1.3" or token "B" falls through and resends.
      if (null != previousToken && previousToken.equals(token) &&
          versionProvider.getVersion().equals(previousVersion)) {
        // token is already registered
        return;
      }

      // Clearing and committing the flag before the network call means that if the process dies
      // mid-send, the state stays incomplete and the next call retries.
      this.preferences.edit()
          .putBoolean(registrationCompleteKey.getKey(), false)
          .commit();
    }

    final boolean sendTokenSuccess = this.sendTokenToServer(token, provider);
    // Written even on failure: token and version record the last attempt, and the flag records
    // whether it reached the server, so a failed attempt is retried next time.
    this.preferences.edit()
        .putString(pushTokenKey.getKey(), token)
        .putBoolean(registrationCompleteKey.getKey(), sendTokenSuccess)
        .putString(pushTokenVersionKey.getKey(), versionProvider.getVersion())
        .commit();

    // Failure events are logged inside sendTokenToServer, so an attempt that ends normally logs
    // exactly one of the two events.
    if (sendTokenSuccess) {
      this.analytics.logEvent(
          FlashEvents.flashPushTokenRegistrationSuccess,
          new ImmutableMap.Builder()
              .put("push_notification_token", token)
              .put("os_ver", Build.VERSION.RELEASE)
              .put("device_id", ClientInfo.getClientId())
              .put("push_notification_token_type", provider.name())
              .put("push_notification_token_version", versionProvider.getVersion())
              .build());
    }
  }

  /**
   * Returns true only when fetch and the response check both finish without an IOException. Any
   * other exception propagates out of registerToken before preferences are written, which leaves
   * the flag cleared or unset.
   */
  private boolean sendTokenToServer(String token, PushProvider provider) {
    try {
      final ImmutableMap.Builder params =
        ImmutableMap.builder()
            .put("method", "post")
            .put("push_token", token)
            .put("push_token_type", provider.name())
            .put("app_version", versionProvider.getVersion())
            .put("os_version", Build.VERSION.RELEASE)
            .put("device_id", ClientInfo.getClientId());

      final String response =
          (String) this.networkExecutor.fetch("register_push_token", params.build(), null);
      // Validation of the response happens here; an IOException from it is handled the same way as
      // a network failure.
      this.responseChecker.check(response);
    } catch (IOException e) {
      Logger.error(LOG_TAG, "Error sending token to server", e);

      this.analytics.logEvent(
          FlashEvents.flashPushTokenRegistrationFailure,
          new ImmutableMap.Builder()
              .put("push_token_registration_error", String.valueOf(e.getMessage()))
              .put("push_notification_token", token)
              .put("os_ver", Build.VERSION.RELEASE)
              .put("device_id", ClientInfo.getClientId())
              .put("push_notification_token_type", provider.name())
              .put("push_notification_token_version", versionProvider.getVersion())
              .build());

      return false;
    }

    return true;
  }

  /**
   * Does nothing when no token was ever stored. It does not wait for the result and does not clear
   * the stored token or flag.
   */
  public final void deregisterToken() {
    final String token = this.preferences.getString(pushTokenKey.getKey(), null);
    if (token != null) {
      final ImmutableMap params =
          ImmutableMap.of(
              "method",
              "post",
              "push_token",
              token,
              "device_id",
              ClientInfo.getClientId());

      this.networkExecutor.fetchAsync("deregister_push_token", params, null);
    }
  }

  /**
   * Token and version stay in place; only the early-return check in the next registerToken is
   * defeated.
   */
  public final void markUnregistered() {
    this.preferences
        .edit()
        .putBoolean(registrationCompleteKey.getKey(), false)
        .commit();
  }
}
