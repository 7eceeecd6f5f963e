/*
 * Registers the download components with the injector: it first includes the modules that supply
 * shared services such as analytics, config, models, executors and networking, then binds each
 * download type to its generated auto provider. The logger, connection creator, coordinator and
 * prefetcher are bound in Singleton scope, so every injection point shares one instance of each.
 */
package com.facebook.flash.app.network.download;

import com.facebook.inject.Binder;
import com.facebook.inject.PlatformModule;
import com.facebook.flash.analytics.AnalyticsModule;
import com.facebook.flash.app.async.ExecutorModule;
import com.facebook.flash.app.config.ConfigModule;
import com.facebook.flash.app.data.model.ModelModule;
import com.facebook.flash.app.model.AppModelModule;
import com.facebook.flash.common.FlashCommonModule;
import com.facebook.flash.service.network.FlashServiceNetworkModule;

import javax.inject.Singleton;

final class DownloadModule {
  static void registerComponents(final Binder builder) {
    builder.include(AnalyticsModule.class);
    builder.include(ConfigModule.class);
    builder.include(ModelModule.class);
    builder.include(ExecutorModule.class);
    builder.include(AppModelModule.class);
    builder.include(FlashCommonModule.class);
    builder.include(FlashServiceNetworkModule.class);
    builder.include(PlatformModule.class);

    builder.bind(DownloadAnalyticsLogger.class).toProvider(new DownloadAnalyticsLoggerAutoProvider()).in(Singleton.class);
    builder.bind(DownloadConnectionCreator.class).toProvider(new DownloadConnectionCreatorAutoProvider()).in(Singleton.class);
    builder.bind(DownloadCoordinator.class).toProvider(new DownloadCoordinatorAutoProvider()).in(Singleton.class);
    builder.bind(MessageDownloadPrefetcher.class).toProvider(new MessageDownloadPrefetcherAutoProvider()).in(Singleton.class);
    // Unlike the four bindings above, the runner is bound without Singleton scope.
    builder.bind(NetworkRequestRunner.class).toProvider(new NetworkRequestRunnerAutoProvider());

  }
}
