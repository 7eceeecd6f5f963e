// Stand-in for the maker's logging library (BLog-style static logger). One class serves every
// Logger package of the tree; it writes to android.util.Log and to the app's in-app debug log.
package com.facebook.debug.log;

import android.util.Log;

import com.facebook.flash.common.DebugLogger;

import java.util.IllegalFormatException;
import java.util.Locale;

public final class Logger {

  private Logger() {}

  public static void debug(Object tag, String msg) {
    print(Log.DEBUG, tag, null, msg);
  }

  public static void debug(Object tag, String msg, Throwable t) {
    print(Log.DEBUG, tag, t, msg);
  }

  public static void debug(Object tag, String format, Object... args) {
    print(Log.DEBUG, tag, null, format(format, args));
  }

  public static void debug(Object tag, Throwable t, String format, Object... args) {
    print(Log.DEBUG, tag, t, format(format, args));
  }

  public static void info(Object tag, String msg) {
    print(Log.INFO, tag, null, msg);
  }

  public static void info(Object tag, String msg, Throwable t) {
    print(Log.INFO, tag, t, msg);
  }

  public static void info(Object tag, String format, Object... args) {
    print(Log.INFO, tag, null, format(format, args));
  }

  public static void info(Object tag, Throwable t, String format, Object... args) {
    print(Log.INFO, tag, t, format(format, args));
  }

  public static void warn(Object tag, String msg) {
    print(Log.WARN, tag, null, msg);
  }

  public static void warn(Object tag, String msg, Throwable t) {
    print(Log.WARN, tag, t, msg);
  }

  public static void warn(Object tag, String format, Object... args) {
    print(Log.WARN, tag, null, format(format, args));
  }

  public static void warn(Object tag, Throwable t, String format, Object... args) {
    print(Log.WARN, tag, t, format(format, args));
  }

  public static void error(Object tag, String msg) {
    print(Log.ERROR, tag, null, msg);
  }

  public static void error(Object tag, String msg, Throwable t) {
    print(Log.ERROR, tag, t, msg);
  }

  public static void error(Object tag, String format, Object... args) {
    print(Log.ERROR, tag, null, format(format, args));
  }

  public static void error(Object tag, Throwable t, String format, Object... args) {
    print(Log.ERROR, tag, t, format(format, args));
  }

  public static void errorf(Object tag, Throwable t, String format, Object... args) {
    error(tag, t, format, args);
  }

  /** Plain message at debug level. */
  public static void log(Object tag, String msg) {
    debug(tag, msg);
  }

  public static void logFormat(Object tag, String format, Object... args) {
    debug(tag, format, args);
  }

  public static void logError(Object tag, String msg, Throwable t) {
    error(tag, msg, t);
  }

  public static void logException(Object tag, String msg, Throwable t) {
    error(tag, msg, t);
  }

  public static void logTaggedException(Object tag, String msg, Throwable t) {
    error(tag, msg, t);
  }

  /** Formats with the US locale; a pattern that does not match its arguments is logged as is. */
  static String format(String format, Object... args) {
    if (format == null || args == null || args.length == 0) {
      return format;
    }
    try {
      return String.format(Locale.US, format, args);
    } catch (IllegalFormatException e) {
      return format;
    }
  }

  private static String tagOf(Object tag) {
    if (tag instanceof Class) {
      return ((Class<?>) tag).getSimpleName();
    }
    return String.valueOf(tag);
  }

  private static void print(int priority, Object tag, Throwable t, String msg) {
    String text = msg == null ? "null" : msg;
    if (t != null) {
      text = text + '\n' + Log.getStackTraceString(t);
    }
    Log.println(priority, tagOf(tag), text);
    DebugLogger.getInstance().log(tagOf(tag), text);
  }
}
