/*
 * Static helpers for analytics: format a time, find the path of a log file, and build a map from
 * key/value arguments.
 */
package com.facebook.rti.common.analytics;

import android.content.Context;

import com.facebook.rti.common.util.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class AnalyticsUtils {
  public static String formatSeconds(long milliseconds) {
    return StringUtils.format("%.3f", milliseconds / 1000.0);
  }

  /**
   * The file goes in the app's private files directory, so baseName "batch" gives
   * mqtt_analytics.batch.
   */
  public static File getLogFile(Context context, String baseName) {
    return new File(context.getFilesDir(), "mqtt_analytics." + baseName);
  }

  /**
   * Arguments are read in pairs, key first, so ("a","1","b","2") gives {a=1, b=2}. An odd count
   * throws. A repeated key keeps the later value.
   */
  public static Map<String, String> toMap(String... args) {
    if (args.length % 2 == 1) {
      throw new IllegalArgumentException("Map must have an even (or zero) number of parameters");
    }

    Map<String, String> map = new HashMap<String, String>();

    for (int i = 0; i < args.length; i += 2) {
      map.put(StringUtils.sanitize(args[i]), StringUtils.sanitize(args[i + 1]));
    }

    return map;
  }
}
