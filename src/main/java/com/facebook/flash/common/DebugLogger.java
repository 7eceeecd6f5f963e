package com.facebook.flash.common;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * The in-app debug log that the debug overlay and the debug log screen show: the last
 * MAX_ENTRIES entries, and listeners told of each new one.
 */
public final class DebugLogger {

  private static final int MAX_ENTRIES = 500;
  private static final DebugLogger INSTANCE = new DebugLogger();

  private final ArrayDeque<DebugLogEntry> entries = new ArrayDeque<DebugLogEntry>();
  private final List<DebugLogListener> listeners = new ArrayList<DebugLogListener>();

  private DebugLogger() {}

  public static DebugLogger getInstance() {
    return INSTANCE;
  }

  /** Adds an entry stamped with the current time; the oldest entry goes once the log is full. */
  public void log(final String tag, final String message) {
    final DebugLogEntry entry = new DebugLogEntry(Clock.now(), tag, message);
    final List<DebugLogListener> toNotify;
    synchronized (this) {
      entries.addLast(entry);
      if (entries.size() > MAX_ENTRIES) {
        entries.removeFirst();
      }
      toNotify = new ArrayList<DebugLogListener>(listeners);
    }
    for (final DebugLogListener listener : toNotify) {
      listener.onLogEntry(entry);
    }
  }

  /** The entries, oldest first. */
  public synchronized DebugLogEntry[] getEntries() {
    return entries.toArray(new DebugLogEntry[entries.size()]);
  }

  public synchronized void clear() {
    entries.clear();
  }

  public synchronized void addListener(final DebugLogListener listener) {
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public synchronized void removeListener(final DebugLogListener listener) {
    listeners.remove(listener);
  }
}
