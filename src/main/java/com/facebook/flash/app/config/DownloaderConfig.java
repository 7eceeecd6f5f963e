/*
 * Decides whether the experimental downloader is on and how many downloads it allows, combining a
 * local SharedPreferences switch with MobileConfig values.
 */
package com.facebook.flash.app.config;

import android.content.SharedPreferences;

import com.facebook.flash.common.KeyRegistry;
import com.facebook.flash.common.PrefKey;
import com.facebook.mobileconfig.core.MobileConfig;

import javax.inject.Singleton;

@Singleton
public class DownloaderConfig {
  private static final String TAG = DownloaderConfig.class.getSimpleName();

  private static final PrefKey experimentalDownloaderSetting =
      KeyRegistry.PREFS_ROOT.child("use_experimental_downloader");

  private final SharedPreferences prefs;
  private final MobileConfig mobileConfig;
  private final AppConfig appConfig;

  public DownloaderConfig(
      SharedPreferences prefs,
      MobileConfig mobileConfig,
      AppConfig appConfig,
      byte unused) {
    this.prefs = prefs;
    this.mobileConfig = mobileConfig;
    this.appConfig = appConfig;
  }

  public DownloaderConfig(
      SharedPreferences prefs,
      MobileConfig mobileConfig,
      AppConfig appConfig) {
    this.prefs = prefs;
    this.mobileConfig = mobileConfig;
    this.appConfig = appConfig;
  }

  /**
   * Either source turns it on: with the preference false and the MobileConfig flag true, the
   * result is true.
   */
  public boolean isExperimentalDownloaderEnabled() {
    boolean enabled = prefs.getBoolean(experimentalDownloaderSetting.getKey(), false)
        || mobileConfig.getBoolean(DownloaderParams.downloaderEnabled);
    return enabled;
  }

  public int getMaxDownloads() {
    // The cast keeps only the low 32 bits, so a long outside the int range wraps.
    int maxDownloads = (int)mobileConfig.getLong(DownloaderParams.maxDownloads);
    return maxDownloads;
  }

  public void toggleExperimentalDownloader() {
    // Writes the negation of the combined result, not of the stored preference. With the
    // MobileConfig flag true this stores false, and the downloader stays on. commit writes
    // synchronously, and its boolean result is ignored.
    prefs.edit()
        .putBoolean(
            experimentalDownloaderSetting.getKey(),
            !isExperimentalDownloaderEnabled())
        .commit();
  }
}
