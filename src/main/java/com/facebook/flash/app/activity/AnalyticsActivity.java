/*
 * Base activity that gets its analytics logger injected in onCreate and logs a started event on
 * each resume and a stopped event on each pause, tagged with the concrete subclass name. It also
 * acts as an identity-keyed store by delegating put and get to an IdentityMap.
 */
package com.facebook.flash.app.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.facebook.analytics2.logger.AnalyticsEvent;
import com.facebook.common.identity.IdentityMap;
import com.facebook.common.identity.IdentityStore;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.analytics.FlashEvents;
import com.facebook.inject.InjectionRegistry;
import com.google.common.collect.ImmutableMap;

public abstract class AnalyticsActivity extends AppCompatActivity implements IdentityStore {

  private FlashEventLogger analyticsLogger;
  private final IdentityMap listenerRegistry = new IdentityMap();

  /**
   * Called by AnalyticsActivityInjector; until then analyticsLogger is null.
   */
  static void setAnalyticsLogger(AnalyticsActivity instance, FlashEventLogger analyticsLogger) {
    instance.analyticsLogger = analyticsLogger;
  }

  @Override
  public final void put(Object key, Object value) {
    listenerRegistry.put(key, value);
  }

  @Override
  public final Object get(Object key) {
    return listenerRegistry.get(key);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs after super.onCreate and before onResume, so the logger is set before logLifecycleEvent
    // first uses it.
    InjectionRegistry.inject(AnalyticsActivity.class, this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    logLifecycleEvent(FlashEvents.flashActivityStarted);
  }

  @Override
  protected void onPause() {
    super.onPause();
    logLifecycleEvent(FlashEvents.flashActivityStopped);
  }

  private void logLifecycleEvent(AnalyticsEvent event) {
    analyticsLogger.logEvent(event, ImmutableMap.of("activity_name", getClass().getSimpleName()));
  }
}
