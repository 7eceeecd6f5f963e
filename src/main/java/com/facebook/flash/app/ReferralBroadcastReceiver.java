package com.facebook.flash.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.analytics.FlashEvents;
import com.facebook.inject.InjectionRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * Receives the store's INSTALL_REFERRER broadcast and logs the referrer's utm parameters
 * ("utm_source=...&utm_medium=...") as flash_utm_params, with the whole referrer under
 * "referrer".
 */
public class ReferralBroadcastReceiver extends BroadcastReceiver {

  private FlashEventLogger analyticsLogger;

  /**
   * Called by ReferralReceiverMembersInjector.
   */
  static void injectAnalyticsLogger(
      final ReferralBroadcastReceiver receiver, final FlashEventLogger analyticsLogger) {
    receiver.analyticsLogger = analyticsLogger;
  }

  @Override
  public void onReceive(final Context context, final Intent intent) {
    final String referrer = intent.getStringExtra("referrer");
    if (referrer == null || referrer.isEmpty()) {
      return;
    }
    InjectionRegistry.inject(ReferralBroadcastReceiver.class, this);

    final Map<String, String> params = new HashMap<>();
    params.put("referrer", referrer);
    // The referrer is a query string; Uri decodes its names and values.
    final Uri uri = Uri.parse("referrer://?" + referrer);
    for (String name : uri.getQueryParameterNames()) {
      final String value = uri.getQueryParameter(name);
      if (value != null) {
        params.put(name, value);
      }
    }
    analyticsLogger.logEvent(FlashEvents.flashUtmParams, params);
  }
}
