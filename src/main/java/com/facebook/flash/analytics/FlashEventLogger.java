/*
 * Sends analytics events through the AnalyticsLogger, adding the account's user id and the
 * caller's parameters to each sampled event, and turns a sync message into a standard parameter
 * map.
 */
package com.facebook.flash.analytics;

import com.facebook.analytics2.logger.AnalyticsEvent;
import com.facebook.analytics2.logger.AnalyticsLogger;
import com.facebook.analytics2.logger.EventBuilder;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.omnistore.syncprotocol.Channel;
import com.facebook.flash.omnistore.syncprotocol.Message;
import com.facebook.flash.omnistore.syncprotocol.MessageType;
import com.facebook.flash.omnistore.serialization.ContactSerializer;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

import javax.inject.Singleton;

@Singleton
public class FlashEventLogger {
  private final AnalyticsLogger analyticsLogger;
  private final AccountManager accountManager;

  public FlashEventLogger(AnalyticsLogger analyticsLogger, AccountManager accountManager) {
    this.analyticsLogger = analyticsLogger;
    this.accountManager = accountManager;
  }

  public final void logEvent(AnalyticsEvent event, Map<String, String> params) {
    EventBuilder eventBuilder = analyticsLogger.acquireEvent(event);
    // For an unsampled event, no parameters are read or added and log is not called.
    if (eventBuilder.isSampled()) {
      String userId = accountManager.getUserId();
      // The user id is added only when non-empty, so events logged while no id is known carry no
      // flash_user_id.
      if (!Strings.isNullOrEmpty(userId)) {
        eventBuilder.addParameter("flash_user_id", userId);
      }

      // params may be null; its entries are added after flash_user_id, in the map's iteration
      // order.
      if (params != null) {
        for (String key : params.keySet()) {
          eventBuilder.addParameter(key, params.get(key));
        }
      }
      eventBuilder.log();
    }
  }

  /**
   * Guava's ImmutableMap.of rejects null values and duplicate keys, so a message with a null id or
   * sender makes this throw NullPointerException. Type and channel are stored as the names
   * ContactSerializer gives them.
   */
  public static ImmutableMap<String, String> messageParams(final Message message) {
    return ImmutableMap.of(
        "message_id", message.id(),
        "message_from", message.from(),
        "message_timestamp", String.valueOf(message.uploadingTs()),
        "message_type", ContactSerializer.nameOf(MessageType.class, message.type()),
        "message_channel", ContactSerializer.nameOf(Channel.class, message.channel()));
  }
}
