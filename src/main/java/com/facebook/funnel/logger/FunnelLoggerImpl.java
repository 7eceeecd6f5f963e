package com.facebook.funnel.logger;

import android.os.Handler;
import android.os.Message;

import java.util.Map;
import java.util.Random;

/**
 * Posts each call as a message to a FunnelHandler on the provider's looper; the handler applies it
 * to the funnels kept in the registry's map. An ended funnel is handed to the sink as a copy.
 */
public final class FunnelLoggerImpl implements FunnelLogger {

  final Random random = new Random();

  private final FunnelSink sink;
  private final Map<String, Funnel> funnels;
  private final Handler handler;

  public FunnelLoggerImpl(
      final FunnelSink sink,
      final FunnelRegistry registry,
      final LooperProvider looperProvider) {
    this.sink = sink;
    // InMemoryFunnelRegistry hands out a new map per call, so it is asked once.
    this.funnels = registry.getFunnelMap();
    this.handler = new FunnelHandler(this, looperProvider.getLooper());
  }

  /**
   * Funnels are kept by key name; FunnelKey equality is by name too.
   */
  static String messageKey(final FunnelMessage message) {
    return message.key.name;
  }

  @Override
  public void logStart(final FunnelKey key, final long timestamp) {
    post(1, FunnelMessage.newBuilder().withKey(key).withTimestamp(timestamp).build());
  }

  @Override
  public void logStep(final FunnelKey key, final long timestamp, final String tag) {
    post(4, FunnelMessage.newBuilder().withKey(key).withTimestamp(timestamp).withDetail(tag).build());
  }

  @Override
  public void logEventDetails(
      final FunnelKey key,
      final long timestamp,
      final String name,
      final String tag,
      final EventParams params) {
    post(3, FunnelMessage.newBuilder()
        .withKey(key)
        .withTimestamp(timestamp)
        .withType(name)
        .withDescription(tag)
        .withParams(params)
        .build());
  }

  @Override
  public void logCancel(final FunnelKey key, final String tag) {
    post(5, FunnelMessage.newBuilder().withKey(key).withDetail(tag).build());
  }

  @Override
  public void logEnd(final FunnelKey key, final long timestamp) {
    post(2, FunnelMessage.newBuilder().withKey(key).withTimestamp(timestamp).build());
  }

  private void post(final int what, final FunnelMessage message) {
    handler.sendMessage(Message.obtain(handler, what, message));
  }

  // The methods below run on the handler's looper.

  /**
   * A funnel still open under the same name is ended first, so it reaches the sink.
   */
  void start(final String mapKey, final FunnelKey key, final long sessionId, final Long timestamp) {
    if (funnels.containsKey(mapKey)) {
      end(mapKey, timestamp);
    }
    funnels.put(mapKey, new Funnel(key, sessionId, timeOf(timestamp)));
  }

  /**
   * A step for a funnel that was not started is dropped.
   */
  void step(final String mapKey, final String detail, final Long timestamp) {
    final Funnel funnel = funnels.get(mapKey);
    if (funnel != null) {
      funnel.addName(detail, timeOf(timestamp));
    }
  }

  /**
   * count is the number of events of this name in the funnel, this one included. A funnel at
   * capacity drops the event.
   */
  void eventDetails(
      final String mapKey,
      final String name,
      final String tag,
      final EventParams params,
      final Long timestamp) {
    final Funnel funnel = funnels.get(mapKey);
    if (funnel == null || !funnel.hasCapacity()) {
      return;
    }
    int count = 1;
    for (final FunnelEvent event : funnel.getEvents()) {
      if (event.name != null && event.name.equals(name)) {
        count++;
      }
    }
    funnel.addEvent(new FunnelEvent(name, count, tag, params), timeOf(timestamp));
  }

  /**
   * A cancelled funnel is dropped without reaching the sink.
   */
  void cancel(final String mapKey) {
    funnels.remove(mapKey);
  }

  void end(final String mapKey, final Long timestamp) {
    final Funnel funnel = funnels.remove(mapKey);
    if (funnel == null) {
      return;
    }
    sink.accept(Funnel.copy(funnel));
  }

  void reset() {
    funnels.clear();
  }

  private static long timeOf(final Long timestamp) {
    return timestamp != null ? timestamp : System.currentTimeMillis();
  }
}
