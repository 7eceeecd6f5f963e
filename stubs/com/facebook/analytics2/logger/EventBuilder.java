// Stand-in for the maker's analytics library (analytics2): one logging of an event. Parameters are
// collected until log() hands the event to the logger; an unsampled event is not logged.
package com.facebook.analytics2.logger;

import java.util.LinkedHashMap;
import java.util.Map;

public final class EventBuilder {

  private final AnalyticsLogger logger;
  private final AnalyticsEvent event;
  private final boolean sampled;
  private final Map<String, String> params = new LinkedHashMap<String, String>();
  private boolean logged;

  EventBuilder(AnalyticsLogger logger, AnalyticsEvent event, boolean sampled) {
    this.logger = logger;
    this.event = event;
    this.sampled = sampled;
  }

  public boolean isSampled() {
    return sampled;
  }

  public EventBuilder addParameter(String key, String value) {
    params.put(key, value);
    return this;
  }

  /**
   * Logs once; later calls are ignored.
   */
  public void log() {
    if (sampled && !logged) {
      logged = true;
      logger.log(event, params, System.currentTimeMillis());
    }
  }
}
