package com.facebook.flash.analytics;

import com.facebook.analytics2.logger.AppInfoProvider;

/**
 * The app fields sent with every analytics batch: the app id and the version name and code.
 */
public class AnalyticsContextUpdater implements AppInfoProvider {

  private final String appId;
  private final String versionName;
  private final int versionCode;

  public AnalyticsContextUpdater(String appId, String versionName, int versionCode) {
    this.appId = appId;
    this.versionName = versionName;
    this.versionCode = versionCode;
  }

  @Override
  public String getAppId() {
    return appId;
  }

  @Override
  public String getAppVersionName() {
    return versionName;
  }

  @Override
  public int getAppVersionCode() {
    return versionCode;
  }
}
