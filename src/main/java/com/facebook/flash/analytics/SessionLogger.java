/*
 * Singleton that tags analytics events with a session id, which is generated at construction and
 * replaced by renewSession, then forwards them to FlashEventLogger. Builder-based calls add the id
 * under "session"; map-based calls pass straight through without it.
 */
package com.facebook.flash.analytics;

import com.facebook.analytics2.logger.AnalyticsEvent;
import com.facebook.common.ids.UniqueIdGenerator;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

import javax.inject.Singleton;

@Singleton
public class SessionLogger {

  private String sessionId;

  private final FlashEventLogger logger;

  public SessionLogger(FlashEventLogger logger) {
    this.sessionId = UniqueIdGenerator.generate().toString();
    this.logger = logger;
  }

  public SessionLogger(FlashEventLogger logger, byte unused) {
    this.sessionId = UniqueIdGenerator.generate().toString();
    this.logger = logger;
  }

  public final void renewSession() {
    this.sessionId = UniqueIdGenerator.generate().toString();
  }

  private String getSessionId() {
    return sessionId;
  }

  public final void logWithSession(AnalyticsEvent event, ImmutableMap.Builder<String, String> extras) {
    // A null builder is replaced by an empty one, so the session key is still sent.
    if (extras == null) {
      extras = ImmutableMap.builder();
    }

    // If the caller already put "session", build below throws, because ImmutableMap.Builder
    // rejects duplicate keys.
    extras.put("session", getSessionId());

    // build returns a Map, so this calls the Map overload and the builder path does not recurse.
    log(event, extras.build());
  }

  /** The editor's form of logWithSession. */
  public final void log(AnalyticsEvent event, ImmutableMap.Builder<String, String> extras) {
    // Routes to logWithSession, so this builder overload always adds the session id.
    logWithSession(event, extras);
  }

  public final void log(AnalyticsEvent event, Map<String, String> extras) {
    logger.logEvent(event, extras);
  }

}
