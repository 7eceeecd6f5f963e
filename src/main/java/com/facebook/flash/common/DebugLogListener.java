package com.facebook.flash.common;

/**
 * Told about each entry added to the DebugLogger, on the thread that logged it.
 */
public interface DebugLogListener {

  void onLogEntry(DebugLogEntry entry);
}
