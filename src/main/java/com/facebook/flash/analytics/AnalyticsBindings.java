/*
 * Declares the analytics wiring for the injector. It first requires the time, config, model,
 * common and inject modules, then binds each analytics type to a provider object that builds it.
 * All bindings except ScheduledTaskAdapter and DeviceInfoReporter are held in Singleton scope, so
 * one instance serves the app. FlashAnalyticsUploader gets member injection rather than a
 * provider.
 */
package com.facebook.flash.analytics;

import com.facebook.analytics2.logger.AnalyticsLogger;
import com.facebook.common.time.TimeModule;
import com.facebook.flash.analytics.reporter.AnalyticsReporter;
import com.facebook.flash.analytics.reporter.EventStoreModule;
import com.facebook.flash.app.data.model.ModelModule;
import com.facebook.flash.common.FlashCommonModule;
import com.facebook.inject.Binder;
import com.facebook.inject.InjectModule;

import javax.inject.Singleton;

final class AnalyticsBindings {

  static void bind(Binder binder) {
    binder.require(TimeModule.class);
    binder.require(com.facebook.flash.app.config.ConfigModule.class);
    binder.require(ModelModule.class);
    binder.require(FlashCommonModule.class);
    binder.require(InjectModule.class);
    binder.bind(AnalyticsLogger.class).toProvider(new AnalyticsLoggerProvider()).inScope(Singleton.class);
    binder.bind(SessionLogger.class).toProvider(new SessionLoggerProvider()).inScope(Singleton.class);
    binder.bind(FlashEventLogger.class).toProvider(new FlashEventLoggerProvider()).inScope(Singleton.class);
    binder.bind(LatencyStore.class).toProvider(new LatencyStoreProvider()).inScope(Singleton.class);
    binder.bind(CacheStatisticsLogger.class).toProvider(new CacheStatisticsLoggerProvider()).inScope(Singleton.class);
    binder.bind(MessageLatencyLogger.class).toProvider(new MessageLatencyLoggerProvider()).inScope(Singleton.class);
    // ScheduledTaskAdapter and DeviceInfoReporter are bound without a scope, in line with the
    // uncached createScheduledTaskAdapter and createDeviceInfoReporter in AnalyticsModule.
    binder.bind(ScheduledTaskAdapter.class).toProvider(new ScheduledTaskProvider());
    binder.bind(DeviceInfoReporter.class).toProvider(new DeviceInfoReporterProvider());
    binder.bind(AppLaunchTracker.class).toProvider(new AppLaunchTrackerProvider()).inScope(Singleton.class);
    binder.bind(AnalyticsReporter.class).toProvider(new EventStoreModule()).inScope(Singleton.class);
    // FlashAnalyticsUploader is not constructed through this binding; bindMembers registers an
    // injector that fills the dependencies of an instance made elsewhere.
    binder.bindMembers(FlashAnalyticsUploader.class).toInjector(new FlashAnalyticsUploaderProvider());
  }

}
