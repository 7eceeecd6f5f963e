// Stand-in for the maker's analytics library (analytics2): the app fields sent with every batch.
package com.facebook.analytics2.logger;

public interface AppInfoProvider {

  String getAppId();

  String getAppVersionName();

  int getAppVersionCode();
}
