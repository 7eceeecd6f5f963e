/*
 * Wires the network service into the dependency-injection Binder. configure first includes the
 * modules these classes draw on, then adds three classes to the LogoutListener multibinding and
 * gives each network class a provider. MediaCache, MediaUploadManager and MediaDownloadManager
 * appear twice: once as logout listeners and once with their own singleton binding further down.
 */
package com.facebook.flash.service.network;

import com.facebook.auth.component.AuthComponentModule;
import com.facebook.auth.logout.LogoutListener;
import com.facebook.common.time.TimeModule;
import com.facebook.common.util.CommonUtilModule;
import com.facebook.flash.analytics.AnalyticsModule;
import com.facebook.flash.app.async.ExecutorModule;
import com.facebook.flash.app.config.ConfigModule;
import com.facebook.flash.app.location.LocationModule;
import com.facebook.flash.app.model.AppModelModule;
import com.facebook.flash.app.network.FlashNetworkSocketModule;
import com.facebook.flash.common.FlashCommonModule;
import com.facebook.flash.service.network.download.MediaDownloadManager;
import com.facebook.flash.service.network.download.MediaDownloadManagerAutoProvider;
import com.facebook.flash.service.network.upload.MediaUploadManager;
import com.facebook.flash.service.network.upload.MediaUploadManagerAutoProvider;
import com.facebook.flash.service.network.upload.method.OkHttpRequestExecutor;
import com.facebook.flash.service.network.upload.method.OkHttpRequestExecutorAutoProvider;
import com.facebook.flash.service.storage.DatabaseModule;
import com.facebook.inject.Binder;
import com.facebook.inject.InjectModule;
import com.facebook.lib.base.BaseModule;
import com.facebook.mobileconfig.module.MobileConfigModule;

import javax.inject.Singleton;

/**
 * Holds only the static configure method and is never instantiated here.
 */
final class NetworkBindings {

  /**
   * All includes come before the bindings, so the modules these providers depend on are part of
   * the same Binder. Only provider objects are created here. No bound class is built until a
   * provider's get() is called.
   */
  static void configure(Binder builder) {
    builder.include(AuthComponentModule.class);
    builder.include(CommonUtilModule.class);
    builder.include(TimeModule.class);
    builder.include(BaseModule.class);
    builder.include(AnalyticsModule.class);
    builder.include(ConfigModule.class);
    builder.include(ExecutorModule.class);
    builder.include(LocationModule.class);
    builder.include(AppModelModule.class);
    builder.include(FlashNetworkSocketModule.class);
    builder.include(FlashCommonModule.class);
    builder.include(DatabaseModule.class);
    builder.include(InjectModule.class);
    builder.include(MobileConfigModule.class);
    // Each multiBind call adds one class to the set of LogoutListener bindings. Naming the same
    // key three times extends that set rather than replacing it.
    builder.multiBind(LogoutListener.class).add(MediaCache.class);
    builder.multiBind(LogoutListener.class).add(MediaUploadManager.class);
    builder.multiBind(LogoutListener.class).add(MediaDownloadManager.class);
    // Bindings with .in(Singleton.class) share that scope. The rest have no scope, and NetworkExecutor's
    // provider builds a new instance on each get().
    builder.bind(ApiResponseChecker.class).toProvider(new ApiResponseCheckerAutoProvider()).in(Singleton.class);
    // Unscoped, unlike AssetsDownloader on the next line, so it does not share that singleton
    // instance.
    builder.bind(AssetDownloadScheduledTask.class).toProvider(new AssetDownloadScheduledTaskAutoProvider());
    builder.bind(AssetsDownloader.class).toProvider(new AssetsDownloaderAutoProvider()).in(Singleton.class);
    builder.bind(DownloadDiskCacheLogger.class).toProvider(new DownloadDiskCacheLoggerAutoProvider()).in(Singleton.class);
    builder.bind(DownloadDiskCacheManager.class).toProvider(new DownloadDiskCacheManagerAutoProvider()).in(Singleton.class);
    builder.bind(FileCleanup.class).toProvider(new FileCleanupAutoProvider());
    builder.bind(MediaCache.class).toProvider(new MediaCacheAutoProvider()).in(Singleton.class);
    builder.bind(NetworkExecutor.class).toProvider(new NetworkExecutorAutoProvider());
    // Scoped like the @Singleton annotation on NetworkState itself. Its listener set and receiver
    // registration live in the instance.
    builder.bind(NetworkState.class).toProvider(new NetworkStateAutoProvider()).in(Singleton.class);
    // Unscoped; its provider builds a new task from the lite service and the analytics tracker.
    builder.bind(NetworkStatisticsUploadScheduledTask.class).toProvider(new NetworkStatisticsUploadScheduledTaskAutoProvider());
    builder.bind(MediaDownloadManager.class).toProvider(new MediaDownloadManagerAutoProvider()).in(Singleton.class);
    builder.bind(MediaUploadManager.class).toProvider(new MediaUploadManagerAutoProvider()).in(Singleton.class);
    // Left unscoped, unlike the two manager bindings just above it.
    builder.bind(OkHttpRequestExecutor.class).toProvider(new OkHttpRequestExecutorAutoProvider());
  }
}
