// Stand-in for the maker's analytics library (analytics2): the plugin that ties the app's logger into
// the plugin framework. It carries the logger; the framework itself is not part of this build.
package com.facebook.analytics2.plugin;

import android.content.Context;

import com.facebook.analytics2.logger.AnalyticsLogger;

public class AnalyticsPlugin implements Plugin {

  private final Context context;
  private final AnalyticsLogger analyticsLogger;

  public AnalyticsPlugin(Context context, AnalyticsLogger analyticsLogger) {
    this.context = context;
    this.analyticsLogger = analyticsLogger;
  }
}
