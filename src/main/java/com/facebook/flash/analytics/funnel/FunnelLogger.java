package com.facebook.flash.analytics.funnel;

import com.facebook.analytics2.logger.AnalyticsEvent;
import com.facebook.analytics2.logger.AnalyticsLogger;
import com.facebook.analytics2.logger.EventBuilder;

import java.util.Map;

/**
 * One funnel: the steps a piece of work goes through, each logged with the funnel's id and the
 * milliseconds since the funnel started, then an end event with the number of steps. Calls after
 * end are ignored.
 */
public class FunnelLogger {
  private static final AnalyticsEvent STEP = AnalyticsEvent.create("flash", "flash_funnel_step");
  private static final AnalyticsEvent DATA_POINT =
      AnalyticsEvent.create("flash", "flash_funnel_data_point");
  private static final AnalyticsEvent END = AnalyticsEvent.create("flash", "flash_funnel_end");

  private final AnalyticsLogger logger;
  private final long funnelId;
  private final int networkType;
  private final long startMillis = System.currentTimeMillis();
  private int steps;
  private boolean ended;

  public FunnelLogger(AnalyticsLogger logger, long funnelId, int networkType) {
    this.logger = logger;
    this.funnelId = funnelId;
    this.networkType = networkType;
  }

  public final synchronized void markStep(String step) {
    if (ended) {
      return;
    }
    steps++;
    start(STEP).addParameter("step", step).log();
  }

  /** A named point with its key and extra values, which may be null. */
  public final synchronized void markDataPoint(String name, String key, Map<String, String> info) {
    if (ended) {
      return;
    }
    EventBuilder event = start(DATA_POINT).addParameter("name", name).addParameter("key", key);
    if (info != null) {
      for (Map.Entry<String, String> entry : info.entrySet()) {
        event.addParameter(entry.getKey(), entry.getValue());
      }
    }
    event.log();
  }

  public final synchronized void end() {
    if (ended) {
      return;
    }
    ended = true;
    start(END).addParameter("steps", Integer.toString(steps)).log();
  }

  private EventBuilder start(AnalyticsEvent event) {
    return logger.acquireEvent(event)
        .addParameter("funnel_id", Long.toString(funnelId))
        .addParameter("network_type", Integer.toString(networkType))
        .addParameter("elapsed_ms", Long.toString(System.currentTimeMillis() - startMillis));
  }
}
