// Stand-in for the maker's analytics library (analytics2): an event name within a module, with its
// options. Parameters are added per logging call through EventBuilder.
package com.facebook.analytics2.logger;

public final class AnalyticsEvent {

  final String module;
  final String name;
  final boolean implicit;
  final EventType type;
  final boolean highPriority;

  private AnalyticsEvent(String module, String name, boolean implicit, EventType type,
      boolean highPriority) {
    this.module = module;
    this.name = name;
    this.implicit = implicit;
    this.type = type;
    this.highPriority = highPriority;
  }

  public static AnalyticsEvent create(String module, String name) {
    return new AnalyticsEvent(module, name, false, EventType.CLIENT_EVENT, false);
  }

  public static AnalyticsEvent createWithOptions(String module, String name, boolean implicit,
      EventType type, boolean highPriority) {
    return new AnalyticsEvent(module, name, implicit, type, highPriority);
  }
}
