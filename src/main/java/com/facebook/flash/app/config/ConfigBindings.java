/*
 * Registers the config module's dependencies and bindings. DefaultAppConfig, DownloaderConfig and
 * VideoStitcherConfig are built by their Provider classes in Singleton scope, and AppConfig
 * resolves to DefaultAppConfig by default.
 */
package com.facebook.flash.app.config;

import com.facebook.flash.common.FlashCommonModule;
import com.facebook.inject.Binder;
import com.facebook.inject.CoreModule;
import com.facebook.mobileconfig.module.MobileConfigModule;

import javax.inject.Singleton;

/* package */ final class ConfigBindings {
  static void bind(Binder binder) {
    binder.require(FlashCommonModule.class);
    binder.require(CoreModule.class);
    binder.require(MobileConfigModule.class);

    binder.bind(DefaultAppConfig.class).toProvider(new DefaultAppConfigProvider()).inScope(Singleton.class);
    binder.bind(DownloaderConfig.class).toProvider(new DownloaderConfigProvider()).inScope(Singleton.class);
    // AppConfig requests resolve to the DefaultAppConfig binding above, including the one
    // DownloaderConfigProvider makes.
    binder.bindDefault(AppConfig.class).to(DefaultAppConfig.class);
    binder.bind(VideoStitcherConfig.class).toProvider(new VideoStitcherConfigProvider()).inScope(Singleton.class);
  }
}
