/*
 * Central lookup helpers for the app's injector: each static provide method returns one dependency
 * along the path chosen by DebugFlags.debug. With the flag on, it asks the InjectionContext by
 * class, and a few calls add the MainThread qualifier. With the flag off, it fetches a binding
 * from StaticBindingDispatcher by an InjectionKeys constant and casts it. configure hands the
 * binder to FlashBindings, the create methods build the two sync tasks from these helpers, and
 * getOrCreateAppSingleton builds one shared DeepLinkRouter under a lock.
 */
package com.facebook.flash.app;

import com.facebook.analytics2.logger.AnalyticsLogger;
import com.facebook.common.time.Clock;
import com.facebook.flash.analytics.AppLaunchTracker;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.analytics.ScheduledTaskAdapter;
import com.facebook.flash.app.async.MainThread;
import com.facebook.flash.app.bugreporter.BugReporter;
import com.facebook.flash.app.camera.gallery.GalleryCache;
import com.facebook.flash.app.config.AppConfig;
import com.facebook.flash.app.config.DownloaderConfig;
import com.facebook.flash.app.data.EmojiMetadataCache;
import com.facebook.flash.app.lifecycle.ForegroundTracker;
import com.facebook.flash.app.login.LoginNavigator;
import com.facebook.flash.app.network.MessageDownloader;
import com.facebook.flash.app.network.download.DownloadConnectionCreator;
import com.facebook.flash.app.network.download.MessageDownloadPrefetcher;
import com.facebook.flash.app.notification.NotificationPoster;
import com.facebook.flash.app.notification.NotificationStore;
import com.facebook.flash.app.notification.PlayServicesChecker;
import com.facebook.flash.app.nux.NuxManager;
import com.facebook.flash.app.stories.channels.StoryChannelStore;
import com.facebook.flash.app.update.UpdateChecker;
import com.facebook.flash.app.update.UpdateJob;
import com.facebook.flash.app.update.UpdatePromptManager;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.common.AppSettings;
import com.facebook.flash.common.ListenerDispatcher;
import com.facebook.flash.common.SetHolder;
import com.facebook.flash.omnistore.client.OmnistoreClient;
import com.facebook.flash.service.network.AssetDownloadScheduledTask;
import com.facebook.flash.service.network.DownloadDiskCacheLogger;
import com.facebook.flash.service.network.DownloadDiskCacheManager;
import com.facebook.flash.service.network.NetworkStatisticsUploadScheduledTask;
import com.facebook.flash.service.notification.PushTokenRegistrar;
import com.facebook.flash.service.storage.FlashDatabase;
import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;
import com.facebook.inject.AbstractModule;
import com.facebook.inject.CreationGuard;
import com.facebook.inject.InjectionContext;
import com.facebook.inject.InjectionRegistry;
import com.facebook.inject.Lazy;
import com.facebook.inject.LazyBindingProvider;
import com.facebook.inject.LazyProvider;
import com.facebook.mobileconfig.core.MobileConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

public class FlashProviders extends AbstractModule {
    /**
     * Both branches must resolve the same type; the cast in the static branch throws
     * ClassCastException if the key's binding has another type.
     * FlashScheduledTaskIntentServiceInjector uses this value.
     */
    public static ScheduledTaskAdapter provideAnalyticsUploader(InjectionContext injectionContext) {
        return DebugFlags.debug ? injectionContext.getInstance(ScheduledTaskAdapter.class) : (ScheduledTaskAdapter) StaticBindingDispatcher.getBinding(InjectionKeys.SCHEDULED_TASK_ADAPTER, injectionContext);
    }

    /**
     * Returns the AccountManager binding, which FlashApplicationInjector passes as its third
     * argument.
     */
    public static AccountManager provideCommonSettings(InjectionContext injectionContext) {
        return DebugFlags.debug ? injectionContext.getInstance(AccountManager.class) : (AccountManager) StaticBindingDispatcher.getBinding(InjectionKeys.ACCOUNT_MANAGER, injectionContext);
    }

    /**
     * Returns AssetDownloadScheduledTask, the first of six values handed to the scheduled-task
     * intent service.
     */
    public static AssetDownloadScheduledTask provideAssetDownloadTask(InjectionContext injectionContext) {
        return DebugFlags.debug ? injectionContext.getInstance(AssetDownloadScheduledTask.class) : (AssetDownloadScheduledTask) StaticBindingDispatcher.getBinding(InjectionKeys.ASSET_DOWNLOAD_TASK, injectionContext);
    }

    /**
     * Returns DownloaderConfig, which FlashApplicationInjector passes as its twelfth argument.
     */
    public static DownloaderConfig provideAssetCache(InjectionContext injectionContext) {
        return DebugFlags.debug ? injectionContext.getInstance(DownloaderConfig.class) : (DownloaderConfig) StaticBindingDispatcher.getBinding(InjectionKeys.DOWNLOADER_CONFIG, injectionContext);
    }

    /**
     * Returns AppConfig, the ninth argument FlashApplicationInjector passes.
     */
    public static AppConfig provideDownloadCoordinator(InjectionContext injectionContext) {
        return DebugFlags.debug ? injectionContext.getInstance(AppConfig.class) : (AppConfig) StaticBindingDispatcher.getBinding(InjectionKeys.APP_CONFIG, injectionContext);
    }

    public static DownloadDiskCacheManager provideDownloadDiskCacheManager(InjectionContext injectionContext) {
        return DebugFlags.debug ? injectionContext.getInstance(DownloadDiskCacheManager.class) : (DownloadDiskCacheManager) StaticBindingDispatcher.getBinding(InjectionKeys.DOWNLOAD_DISK_CACHE_MANAGER, injectionContext);
    }

    /**
     * The debug branch asks for DataSyncTask.class, the type that FlashBindings binds to
     * DataSyncTaskProvider.
     */
    public static DataSyncTask provideDataSyncTask(InjectionContext injectionContext) {
        return DebugFlags.debug ? injectionContext.getInstance(DataSyncTask.class) : (DataSyncTask) StaticBindingDispatcher.getBinding(InjectionKeys.DATA_SYNC_TASK, injectionContext);
    }

    /**
     * Supplies the EmojiMetadataCache both to DataSyncTaskProvider and to the DataSyncTask create
     * method below, so both construction paths use the same lookup.
     */
    public static EmojiMetadataCache provideDataStore(InjectionContext injectionContext) {
        return DebugFlags.debug ? injectionContext.getInstance(EmojiMetadataCache.class) : (EmojiMetadataCache) StaticBindingDispatcher.getBinding(InjectionKeys.EMOJI_METADATA_CACHE, injectionContext);
    }

    /**
     * Returns FlashDatabase, which FlashApplicationInjector passes as its fifth argument.
     */
    public static FlashDatabase provideServiceTaskScheduler(InjectionContext injectionContext) {
        return DebugFlags.debug ? injectionContext.getInstance(FlashDatabase.class) : (FlashDatabase) StaticBindingDispatcher.getBinding(InjectionKeys.FLASH_DATABASE, injectionContext);
    }

    public static PlayServicesChecker provideNotificationController(InjectionContext injectionContext) {
        return DebugFlags.debug ? injectionContext.getInstance(PlayServicesChecker.class) : (PlayServicesChecker) StaticBindingDispatcher.getBinding(InjectionKeys.PLAY_SERVICES_CHECKER, injectionContext);
    }

    /**
     * Returns AnalyticsLogger, the first argument FlashApplicationInjector passes to the
     * application.
     */
    public static AnalyticsLogger provideAnalyticsLogger(InjectionContext injectionContext) {
        return DebugFlags.debug ? injectionContext.getInstance(AnalyticsLogger.class) : (AnalyticsLogger) StaticBindingDispatcher.getBinding(InjectionKeys.ANALYTICS_LOGGER, injectionContext);
    }

    /**
     * Returns AppSettings; getOrCreateAppSingleton passes it as the router's first constructor
     * argument.
     */
    public static AppSettings provideConfigStore(InjectionContext injectionContext) {
        return DebugFlags.debug ? injectionContext.getInstance(AppSettings.class) : (AppSettings) StaticBindingDispatcher.getBinding(InjectionKeys.APP_SETTINGS, injectionContext);
    }

    public static DownloadConnectionCreator provideDownloadConnectionCreator(InjectionContext injectionContext) {
        return DebugFlags.debug ? injectionContext.getInstance(DownloadConnectionCreator.class) : (DownloadConnectionCreator) StaticBindingDispatcher.getBinding(InjectionKeys.DOWNLOAD_CONNECTION_CREATOR, injectionContext);
    }

    /**
     * The debug branch requests the ExecutorService annotated with the MainThread qualifier, not
     * just any ExecutorService.
     */
    public static ExecutorService provideExecutorService(InjectionContext injectionContext) {
        return DebugFlags.debug ? injectionContext.getInstance(ExecutorService.class, MainThread.class) : (ExecutorService) StaticBindingDispatcher.getBinding(InjectionKeys.EXECUTOR_SERVICE, injectionContext);
    }

    /**
     * Returns a Lazy for SetHolder rather than an instance; the static branch wraps the key and
     * context in a LazyProvider.
     */
    public static Lazy provideLazyCommonAgent(InjectionContext injectionContext) {
        return DebugFlags.debug ? injectionContext.getLazy(SetHolder.class) : new LazyProvider<>(InjectionKeys.SET_HOLDER, injectionContext);
    }

    /**
     * Works like the method above but for UpdateChecker, and its static branch uses
     * LazyBindingProvider instead of LazyProvider.
     */
    public static Lazy provideLazyUpdateManager(InjectionContext injectionContext) {
        return DebugFlags.debug ? injectionContext.getLazy(UpdateChecker.class) : new LazyBindingProvider<>(InjectionKeys.UPDATE_CHECKER, injectionContext);
    }

    /**
     * Resolves DeepLinkRouter through the injector; FlashBindings scopes that type's binding as
     * Singleton.
     */
    public static DeepLinkRouter provideAppSingleton(InjectionContext injectionContext) {
        return DebugFlags.debug ? injectionContext.getInstance(DeepLinkRouter.class) : (DeepLinkRouter) StaticBindingDispatcher.getBinding(InjectionKeys.DEEP_LINK_ROUTER, injectionContext);
    }

    public static LoginNavigator provideLoginManager(InjectionContext injectionContext) {
        return DebugFlags.debug ? injectionContext.getInstance(LoginNavigator.class) : (LoginNavigator) StaticBindingDispatcher.getBinding(InjectionKeys.LOGIN_NAVIGATOR, injectionContext);
    }

    public static MessageDownloader provideMessageDownloader(InjectionContext injectionContext) {
        return DebugFlags.debug ? injectionContext.getInstance(MessageDownloader.class) : (MessageDownloader) StaticBindingDispatcher.getBinding(InjectionKeys.MESSAGE_DOWNLOADER, injectionContext);
    }

    public static MessageDownloadPrefetcher provideMessageDownloadPrefetcher(InjectionContext injectionContext) {
        return DebugFlags.debug ? injectionContext.getInstance(MessageDownloadPrefetcher.class) : (MessageDownloadPrefetcher) StaticBindingDispatcher.getBinding(InjectionKeys.MESSAGE_DOWNLOAD_PREFETCHER, injectionContext);
    }

    public static NetworkStatisticsUploadScheduledTask provideStatisticsUploadTask(InjectionContext injectionContext) {
        return DebugFlags.debug ? injectionContext.getInstance(NetworkStatisticsUploadScheduledTask.class) : (NetworkStatisticsUploadScheduledTask) StaticBindingDispatcher.getBinding(InjectionKeys.NETWORK_STATISTICS_UPLOAD_TASK, injectionContext);
    }

    public static NotificationPoster provideNotificationHelper(InjectionContext injectionContext) {
        return DebugFlags.debug ? injectionContext.getInstance(NotificationPoster.class) : (NotificationPoster) StaticBindingDispatcher.getBinding(InjectionKeys.NOTIFICATION_POSTER, injectionContext);
    }

    /**
     * Supplies the OmnistoreClient to both OmnistoreSyncTask construction paths:
     * OmnistoreSyncTaskProvider and the create method below.
     */
    public static OmnistoreClient provideOmnistore(InjectionContext injectionContext) {
        return DebugFlags.debug ? injectionContext.getInstance(OmnistoreClient.class) : (OmnistoreClient) StaticBindingDispatcher.getBinding(InjectionKeys.OMNISTORE_CLIENT, injectionContext);
    }

    public static OmnistoreSyncTask provideOmnistoreSyncTask(InjectionContext injectionContext) {
        return DebugFlags.debug ? injectionContext.getInstance(OmnistoreSyncTask.class) : (OmnistoreSyncTask) StaticBindingDispatcher.getBinding(InjectionKeys.OMNISTORE_SYNC_TASK, injectionContext);
    }

    /**
     * Returns UpdateJob, the last of the six values handed to the scheduled-task intent service.
     */
    public static UpdateJob provideUpdateManager(InjectionContext injectionContext) {
        return DebugFlags.debug ? injectionContext.getInstance(UpdateJob.class) : (UpdateJob) StaticBindingDispatcher.getBinding(InjectionKeys.UPDATE_JOB, injectionContext);
    }

    public static UpdatePromptManager provideUpdateController(InjectionContext injectionContext) {
        return DebugFlags.debug ? injectionContext.getInstance(UpdatePromptManager.class) : (UpdatePromptManager) StaticBindingDispatcher.getBinding(InjectionKeys.UPDATE_PROMPT_MANAGER, injectionContext);
    }

    public static GalleryCache provideGalleryManager(InjectionContext injectionContext) {
        return DebugFlags.debug ? injectionContext.getInstance(GalleryCache.class) : (GalleryCache) StaticBindingDispatcher.getBinding(InjectionKeys.GALLERY_CACHE, injectionContext);
    }

    public static MobileConfig provideMobileConfigManager(InjectionContext injectionContext) {
        return DebugFlags.debug ? injectionContext.getInstance(MobileConfig.class) : (MobileConfig) StaticBindingDispatcher.getBinding(InjectionKeys.MOBILE_CONFIG, injectionContext);
    }

    public static NotificationStore provideNotificationSettings(InjectionContext injectionContext) {
        return DebugFlags.debug ? injectionContext.getInstance(NotificationStore.class) : (NotificationStore) StaticBindingDispatcher.getBinding(InjectionKeys.NOTIFICATION_STORE, injectionContext);
    }

    public static NuxManager provideNuxController(InjectionContext injectionContext) {
        return DebugFlags.debug ? injectionContext.getInstance(NuxManager.class) : (NuxManager) StaticBindingDispatcher.getBinding(InjectionKeys.NUX_MANAGER, injectionContext);
    }

    /**
     * Returns ForegroundTracker, which FlashApplicationInjector passes second.
     */
    public static ForegroundTracker provideAppAnalyticsLogger(InjectionContext injectionContext) {
        return DebugFlags.debug ? injectionContext.getInstance(ForegroundTracker.class) : (ForegroundTracker) StaticBindingDispatcher.getBinding(InjectionKeys.FOREGROUND_TRACKER, injectionContext);
    }

    public static StoryChannelStore provideSettingsStore(InjectionContext injectionContext) {
        return DebugFlags.debug ? injectionContext.getInstance(StoryChannelStore.class) : (StoryChannelStore) StaticBindingDispatcher.getBinding(InjectionKeys.STORY_CHANNEL_STORE, injectionContext);
    }

    public static BugReporter provideBugReporter(InjectionContext injectionContext) {
        return DebugFlags.debug ? injectionContext.getInstance(BugReporter.class) : (BugReporter) StaticBindingDispatcher.getBinding(InjectionKeys.BUG_REPORTER, injectionContext);
    }

    public static Clock provideTimeProvider(InjectionContext injectionContext) {
        return DebugFlags.debug ? injectionContext.getInstance(Clock.class) : (Clock) StaticBindingDispatcher.getBinding(InjectionKeys.CLOCK, injectionContext);
    }

    public static AppLaunchTracker provideAnalyticsTracker(InjectionContext injectionContext) {
        return DebugFlags.debug ? injectionContext.getInstance(AppLaunchTracker.class) : (AppLaunchTracker) StaticBindingDispatcher.getBinding(InjectionKeys.APP_LAUNCH_TRACKER, injectionContext);
    }

    /**
     * FlashEventLogger serves as FlashApplicationInjector's eighth argument and, through the
     * application injector, as the second argument when building DeepLinkRouter.
     */
    public static FlashEventLogger provideAnalyticsEventLogger(InjectionContext injectionContext) {
        return DebugFlags.debug ? injectionContext.getInstance(FlashEventLogger.class) : (FlashEventLogger) StaticBindingDispatcher.getBinding(InjectionKeys.FLASH_EVENT_LOGGER, injectionContext);
    }

    /**
     * Shared DeepLinkRouter, written only inside the synchronized block of
     * getOrCreateAppSingleton. Being volatile lets the unlocked null check there see a fully
     * constructed object once it is set.
     */
    private static volatile DeepLinkRouter instance;

    public static ListenerDispatcher provideCommonHelper(InjectionContext injectionContext) {
        return DebugFlags.debug ? injectionContext.getInstance(ListenerDispatcher.class) : (ListenerDispatcher) StaticBindingDispatcher.getBinding(InjectionKeys.LISTENER_DISPATCHER, injectionContext);
    }

    /**
     * As in provideExecutorService, the debug branch requests the MainThread-qualified
     * ScheduledExecutorService.
     */
    public static ScheduledExecutorService provideScheduledExecutor(InjectionContext injectionContext) {
        return DebugFlags.debug ? injectionContext.getInstance(ScheduledExecutorService.class, MainThread.class) : (ScheduledExecutorService) StaticBindingDispatcher.getBinding(InjectionKeys.SCHEDULED_EXECUTOR, injectionContext);
    }

    /**
     * Returns PushTokenRegistrar, which FlashApplicationInjector passes as its sixth argument.
     */
    public static PushTokenRegistrar provideNotificationManager(InjectionContext injectionContext) {
        return DebugFlags.debug ? injectionContext.getInstance(PushTokenRegistrar.class) : (PushTokenRegistrar) StaticBindingDispatcher.getBinding(InjectionKeys.PUSH_TOKEN_REGISTRAR, injectionContext);
    }

    public static DownloadDiskCacheLogger provideDownloadDiskCacheLogger(InjectionContext injectionContext) {
        return DebugFlags.debug ? injectionContext.getInstance(DownloadDiskCacheLogger.class) : (DownloadDiskCacheLogger) StaticBindingDispatcher.getBinding(InjectionKeys.DOWNLOAD_DISK_CACHE_LOGGER, injectionContext);
    }

    @Override
    protected void configure() {
        // All registration is delegated to FlashBindings, so the module's configuration lives in
        // that one method.
        FlashBindings.bindAll(getBinder());
    }

    /**
     * Builds a new DataSyncTask with the one-argument constructor on every call; nothing is cached
     * here.
     */
    public static final Object create$com_facebook_flash_app_DataSyncTask__com_facebook_flash_service_scheduler_ScheduledTask(InjectionContext injectionContext) {
        return new DataSyncTask(provideDataStore(injectionContext));
    }

    /**
     * Same as the DataSyncTask create method, but for OmnistoreSyncTask and its OmnistoreClient.
     */
    public static final Object create$com_facebook_flash_app_OmnistoreSyncTask__com_facebook_flash_service_scheduler_ScheduledTask(InjectionContext injectionContext) {
        return new OmnistoreSyncTask(provideOmnistore(injectionContext));
    }

    /**
     * Uses double-checked creation: the first null check skips locking once instance is set, and
     * the step under the DeepLinkRouter class lock goes through CreationGuard.enter. When enter
     * returns null, nothing is built and the current instance, which may still be null, is
     * returned.
     */
    public static final Object getOrCreateAppSingleton(InjectionContext injectionContext) {
        if (instance == null) {
            synchronized (DeepLinkRouter.class) {
                CreationGuard enter = CreationGuard.enter(instance, injectionContext);
                if (enter != null) {
                    try {
                        // The dependencies come from the application-level injector rather than
                        // the passed context: here, the AppSettings and FlashEventLogger bindings.
                        InjectionRegistry applicationInjector = injectionContext.getApplicationInjector();
                        instance = new DeepLinkRouter(provideConfigStore(applicationInjector), provideAnalyticsEventLogger(applicationInjector));
                    } finally {
                        // exit runs in finally so the guard is released even if building the
                        // router throws.
                        enter.exit();
                    }
                }
            }
        }
        return instance;
    }
}
