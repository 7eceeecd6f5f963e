/*
 * Realtime client configuration for the Omnistore connection. It supplies an event logger that
 * forwards to the app logger only when sampling enabled it. It chooses host settings as JSON from
 * explicit overrides or config flags, and it swaps in sandbox tier and host names when a sandbox
 * is active.
 */
package com.facebook.flash.omnistore;

import com.facebook.analytics2.logger.AnalyticsEvent;
import com.facebook.debug.log.Logger;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.app.config.AppConfig;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.common.ExceptionUtils;
import com.facebook.flash.common.StringFormatter;
import com.facebook.mobileconfig.core.MobileConfig;
import com.facebook.realtime.client.ClientConfig;
import com.facebook.rti.common.analytics.EventLogger;
import com.google.common.base.Preconditions;

import org.json.JSONException;
import org.json.JSONObject;

final class OmnistoreMqttConfig extends ClientConfig {
  private final AccountManager userContext;
  private final MobileConfig mobileConfig;
  private final AppConfig hostConfig;
  private final EventLogger connectionLogger;

  public OmnistoreMqttConfig(AccountManager userContext, MobileConfig mobileConfig,
      AppConfig hostConfig, FlashEventLogger flashLogger, final boolean enableLogging) {
    this.userContext = userContext;
    this.mobileConfig = mobileConfig;
    this.hostConfig = hostConfig;

    this.connectionLogger = new EventLogger() {
      @Override
      public final void log(com.facebook.rti.common.analytics.AnalyticsEvent event) {
        // enableLogging is fixed when the object is built, so a user not in the sample drops every
        // event.
        if (enableLogging) {
          flashLogger.logEvent(AnalyticsEvent.create(
              event.getModule(), event.getName()), event.getExtras());
        }
      }
    };
  }

  @Override
  public final EventLogger getEventLogger() {
    return connectionLogger;
  }

  @Override
  public final String getHostConfig() {
    String hostnameOverride = hostConfig.getHostOverride();
    String analyticsEndpoint = hostConfig.getSecondaryHost();

    // Guava's checkArgument throws IllegalArgumentException when exactly one of the two values is
    // set.
    Preconditions.checkArgument((hostnameOverride == null && analyticsEndpoint == null) ||
        (analyticsEndpoint != null && hostnameOverride != null),
        "mqtt hostname and analytics endpoint should be null or not null at the same time");

    if (hostnameOverride != null) {
      try {
        // The override wins over all other rules. A bad JSON build is fatal here, unlike in the
        // fallback path below.
        return buildHostOverrideJson(hostnameOverride, analyticsEndpoint);
      } catch (JSONException e) {
        Logger.debug(OmnistoreManager.TAG, "Unable to override mqtt hostname", e);
        throw new RuntimeException(e);
      }
    }

    // Outside a sandbox, the account flag or the config flag picks a fixed host. If building that
    // JSON fails, it is logged and the default below is used.
    if (!ExceptionUtils.isSandbox()
        && (userContext.shouldUseLatestMqttHost() || mobileConfig.getBoolean(OmnistoreConfig.isE2eUser))) {
      try {
        return buildHostOverrideJson("mqtt-latest.service.example", null);
      } catch (JSONException e) {
        Logger.debug(OmnistoreManager.TAG, "Unable to override mqtt hostname", e);
      }
    }

    return super.getHostConfig();
  }

  @Override
  public final String getTier() {
    return ExceptionUtils.isSandbox() ? "sandbox" : super.getTier();
  }

  @Override
  public final String getHostName() {
    // The sandbox name is formatted into a host name under a fixed domain.
    return ExceptionUtils.isSandbox() ?
        StringFormatter.format("%s.service.example", ExceptionUtils.getSandboxName()) : super.getHostName();
  }


  private static String buildHostOverrideJson(String hostnameOverride, String analyticsEndpoint)
  throws JSONException {
    JSONObject json = new JSONObject();

    // Null arguments are left out, so ("h", null) gives {"host_name_v6":"h"}, while ("h", "a")
    // also adds "analytics_endpoint":"a".
    if (hostnameOverride != null) {
      json.put("host_name_v6", hostnameOverride);
    }

    if (analyticsEndpoint != null) {
      json.put("analytics_endpoint", analyticsEndpoint);
    }

    return json.toString();
  }
}
