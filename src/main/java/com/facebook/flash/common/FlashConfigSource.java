/*
 * Builds the User-Agent string the app sends to servers: fromContext reads the version name and
 * code from AssetVersion and the default locale, and toString joins them with the Android release,
 * maker and model.
 */
package com.facebook.flash.common;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * What the app tells servers about itself: its User-Agent, which toString gives, for example
 * "Flash/1.2 (34; Android 14; Google Pixel; en_US)".
 */
public final class FlashConfigSource {

  private final String versionName;
  private final int versionCode;
  private final String locale;

  private FlashConfigSource(final String versionName, final int versionCode, final String locale) {
    this.versionName = versionName;
    this.versionCode = versionCode;
    this.locale = locale;
  }

  /**
   * The locale is captured here, so an instance made before the device language changes keeps
   * reporting the old one.
   */
  public static FlashConfigSource fromContext(final Context context) {
    final AssetVersion version = new AssetVersion(context);
    return new FlashConfigSource(
        version.getVersionName(), version.getVersionCode(), Locale.getDefault().toString());
  }

  @Override
  public String toString() {
    return "Flash/" + versionName + " (" + versionCode + "; Android " + Build.VERSION.RELEASE
        + "; " + Build.MANUFACTURER + " " + Build.MODEL + "; " + locale + ")";
  }
}
