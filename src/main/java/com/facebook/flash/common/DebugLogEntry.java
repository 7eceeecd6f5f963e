package com.facebook.flash.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One line of the in-app debug log: when, which tag, what.
 */
public final class DebugLogEntry {

  public final long timestamp;
  public final String tag;
  public final String message;

  public DebugLogEntry(final long timestamp, final String tag, final String message) {
    this.timestamp = timestamp;
    this.tag = tag;
    this.message = message;
  }

  /** For example "14:03:07.250 Omnistore: connected". */
  @Override
  public String toString() {
    return new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date(timestamp))
        + " " + tag + ": " + message;
  }
}
