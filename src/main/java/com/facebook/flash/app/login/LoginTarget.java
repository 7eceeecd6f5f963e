package com.facebook.flash.app.login;

import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.app.activity.AnalyticsActivity;
import com.facebook.flash.app.config.AppConfig;
import com.facebook.flash.common.AppLifecycle;

import java.util.concurrent.ExecutorService;

/**
 * Base of the sign-in activities that LoginActivityInjector fills: the flow, its API client and
 * request queue, the navigator, analytics, both executors and the build's config.
 */
public abstract class LoginTarget extends AnalyticsActivity {

  LoginController controller;
  ExecutorService backgroundExecutor;
  LoginNavigator navigator;
  UsernameEncoder registrationClient;
  AppLifecycle requestQueue;
  FlashEventLogger analytics;
  ExecutorService mainThreadExecutor;
  AppConfig appConfig;

  /**
   * Called by LoginActivityInjector with dependencies in this parameter order.
   */
  static void injectMembers(LoginTarget target, LoginController controller,
      ExecutorService backgroundExecutor, LoginNavigator navigator,
      UsernameEncoder registrationClient, AppLifecycle requestQueue, FlashEventLogger analytics,
      ExecutorService mainThreadExecutor, AppConfig appConfig) {
    target.controller = controller;
    target.backgroundExecutor = backgroundExecutor;
    target.navigator = navigator;
    target.registrationClient = registrationClient;
    target.requestQueue = requestQueue;
    target.analytics = analytics;
    target.mainThreadExecutor = mainThreadExecutor;
    target.appConfig = appConfig;
  }
}
