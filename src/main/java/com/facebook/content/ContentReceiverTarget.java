/*
 * The field is volatile, so a provider written during injection is visible to threads that read it
 * later; the static setter is the package-level entry the injector uses.
 */
package com.facebook.content;

import com.facebook.analytics2.logger.AnalyticsLogger;
import com.facebook.inject.Injectable;

import javax.inject.Provider;

/**
 * Holds the analytics provider set by {@link ContentReceiverTargetInjector}.
 */
class ContentReceiverTarget implements Injectable {

  volatile Provider<AnalyticsLogger> analyticsProvider;

  static void setAnalyticsProvider(ContentReceiverTarget target, Provider analyticsProvider) {
    target.analyticsProvider = analyticsProvider;
  }
}
