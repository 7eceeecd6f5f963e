/*
 * Installs the modules the web view feature relies on and binds WebViewActivity to a new
 * WebViewActivityInjector, which fills in the activity's user-agent provider.
 */
package com.facebook.flash.app.webview;

import com.facebook.inject.AndroidModule;
import com.facebook.inject.Binder;
import com.facebook.flash.app.analytics.AnalyticsModule;
import com.facebook.flash.app.async.ExecutorModule;
import com.facebook.flash.app.config.ConfigModule;
import com.facebook.flash.common.FlashCommonModule;
import com.facebook.flash.service.network.FlashServiceNetworkModule;

final class WebViewBindings
{
  static void registerModules(Binder binder)
  {
    binder.install(AnalyticsModule.class);
    binder.install(ConfigModule.class);
    binder.install(ExecutorModule.class);
    binder.install(FlashCommonModule.class);
    binder.install(FlashServiceNetworkModule.class);
    binder.install(AndroidModule.class);
    // Each call to registerModules binds the activity to a fresh injector; instances still compare
    // equal through the injector's equals.
    binder.bind(WebViewActivity.class).toInjector(new WebViewActivityInjector());
  }
}
