package com.facebook.flash.app.config;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;

import com.facebook.flash.common.FlashConfigSource;

/**
 * Build-wide settings, with DefaultAppConfig as the default binding. The graph host pattern
 * carries a %s, and several host getters may return null.
 */
public interface AppConfig {

  /**
   * The backend setting: a system property holding a base URL, such as "http://127.0.0.1:8080".
   * When it is set, the graph and upload hosts are that URL, so every API request and upload goes
   * to that server (runs and tests point it at the loopback stand-in).
   */
  String BACKEND_URL_PROPERTY = "flash.backend.url";

  boolean isFlashEnabled();

  String getGraphHostPattern();

  String getGraphHost();

  String getUploadHost();

  String getHostOverride();

  String getSecondaryHost();

  String getLoggingUrl();

  boolean isLoggingEnabled();

  String getDebugHost();

  boolean isPhotoUploadEnabled();
  boolean isVideoUploadEnabled();
  boolean isCrashReportingEnabled();
  boolean isSyncEnabled();
  boolean isBetaBuild();

  String getFileProviderAuthority();
  FlashConfigSource getEnvironment(Context context);
  Class<? extends Activity> getLaunchActivity();
  SpannableStringBuilder getSpannableTitle(Context context, Resources resources);

  int getUniverseValue();

  boolean isDebugMode();

  boolean isSecureOnly();

  boolean isTestMode();

  boolean isOfflineAllowed();

  /** Whether sign-up offers to upload the contacts (the username screen's opt-out). */
  default boolean isContactUploadEnabled() { return true; }
}
