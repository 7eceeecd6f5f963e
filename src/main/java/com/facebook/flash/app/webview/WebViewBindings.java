package com.facebook.flash.app.webview;

import com.facebook.inject.AndroidModule;
import com.facebook.inject.Binder;
import com.facebook.flash.app.analytics.AnalyticsModule;
import com.facebook.flash.app.async.ExecutorModule;
import com.facebook.flash.app.config.ConfigModule;
import com.facebook.flash.common.FlashCommonModule;
import com.facebook.flash.service.network.FlashServiceNetworkModule;

/**
 * Installs the modules the web view screen relies on and binds WebViewActivity to its injector.
 */
final class WebViewBindings
{
  static void registerModules(Binder paramBinder)
  {
    paramBinder.install(AnalyticsModule.class);
    paramBinder.install(ConfigModule.class);
    paramBinder.install(ExecutorModule.class);
    paramBinder.install(FlashCommonModule.class);
    paramBinder.install(FlashServiceNetworkModule.class);
    paramBinder.install(AndroidModule.class);
    // This binding is what fills userAgentProvider when WebViewActivity injects itself.
    paramBinder.bind(WebViewActivity.class).toInjector(new WebViewActivityInjector());
  }
}
