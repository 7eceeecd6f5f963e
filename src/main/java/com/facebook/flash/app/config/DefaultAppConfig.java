/*
 * Answers the AppConfig questions mostly with fixed values. The exceptions are the hosts and the
 * environment. The three host getters read the backend system property on every call and fall back
 * to built-in names, so setting the property redirects them without a rebuild. getEnvironment
 * derives its value from the given Context on each call. Several getters return null, so callers
 * of this config have to cope with that.
 */
package com.facebook.flash.app.config;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;

import com.facebook.flash.common.FlashConfigSource;
import com.facebook.mobileconfig.UniverseType;

import javax.inject.Singleton;

@Singleton
public class DefaultAppConfig implements AppConfig {

  /**
   * The byte argument is ignored. DefaultAppConfigProvider calls this form, while ConfigModule
   * uses the no-argument constructor.
   */
  public DefaultAppConfig(byte unused) {
  }

  public DefaultAppConfig() {
  }

  @Override
  public boolean isFlashEnabled() {
    return true;
  }

  @Override
  public String getGraphHostPattern() {
    // When the property is set, its value is returned as is, without the %s slot that the default
    // pattern has.
    return System.getProperty(BACKEND_URL_PROPERTY, "api%s.example");
  }

  @Override
  public String getGraphHost() {
    return System.getProperty(BACKEND_URL_PROPERTY, "api.example");
  }

  @Override
  public String getUploadHost() {
    return System.getProperty(BACKEND_URL_PROPERTY, "files.example");
  }

  @Override
  public String getHostOverride() {
    return null;
  }

  @Override
  public String getSecondaryHost() {
    return null;
  }

  @Override
  public String getLoggingUrl() {
    return "https://events.example/logging_client_events";
  }

  @Override
  public boolean isLoggingEnabled() {
    return true;
  }

  @Override
  public String getDebugHost() {
    return null;
  }

  @Override
  public boolean isPhotoUploadEnabled() {
    return true;
  }

  @Override
  public boolean isVideoUploadEnabled() {
    return true;
  }

  @Override
  public boolean isCrashReportingEnabled() {
    return true;
  }

  @Override
  public boolean isSyncEnabled() {
    return true;
  }

  @Override
  public boolean isBetaBuild() {
    return false;
  }

  @Override
  public String getFileProviderAuthority() {
    return "com.facebook.flash.fileprovider";
  }

  @Override
  public FlashConfigSource getEnvironment(Context context) {
    return FlashConfigSource.fromContext(context);
  }

  @Override
  public Class<? extends Activity> getLaunchActivity() {
    return null;
  }

  @Override
  public SpannableStringBuilder getSpannableTitle(Context context, Resources resources) {
    return null;
  }

  @Override
  public int getUniverseValue() {
    // The number is whatever the FlashAldrin constant of UniverseType maps to.
    return UniverseType.FlashAldrin.getValue();
  }

  @Override
  public boolean isDebugMode() {
    return false;
  }

  @Override
  public boolean isSecureOnly() {
    return true;
  }

  @Override
  public boolean isTestMode() {
    return true;
  }

  @Override
  public boolean isOfflineAllowed() {
    return false;
  }
}
