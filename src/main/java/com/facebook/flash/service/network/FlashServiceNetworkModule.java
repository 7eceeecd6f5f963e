/*
 * Wires the media upload and download stack. configure hands binding setup to NetworkBindings,
 * create methods build objects from their dependencies, and provide methods look those
 * dependencies up by type or binding key. Create methods return Object, so callers cast to the
 * built type. Singleton create methods combine a volatile static field, a lock on the built class
 * and a SingletonScopeGuard, and they resolve dependencies through the application injector; the
 * rest build a fresh object on every call from the injector they are given. Several provide method
 * names do not match the type they return, so go by the return type.
 */
package com.facebook.flash.service.network;

import android.content.Context;
import android.content.SharedPreferences;

import okhttp3.OkHttpClient;

import com.facebook.flash.service.network.upload.method.OkHttpRequestExecutor;
import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;
import com.facebook.inject.InjectionModule;
import com.facebook.inject.InjectionRegistry;
import com.facebook.inject.Injector;
import com.facebook.inject.SingletonScopeGuard;
import com.facebook.mobileconfig.core.MobileConfig;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.util.concurrent.ListeningExecutorService;

import java.util.concurrent.ExecutorService;
import com.facebook.common.time.Clock;

/**
 * Supplies network-layer objects. When DebugFlags.debug is set, provide methods ask the
 * injector; otherwise they resolve a binding key and cast the result. Create methods build
 * instances, and eight of them keep a single instance in a static field.
 */
public class FlashServiceNetworkModule extends InjectionModule {
    /**
     * All binding setup is handed to NetworkBindings with this module's binder; the static methods
     * below never touch the binder.
     */
    @Override
    protected void configure() {
        NetworkBindings.configure(getBinder());
    }

    /**
     * Each of these eight fields caches the one instance its create method builds, and is assigned
     * only inside that method's lock. Volatile makes the unlocked null check sound: a thread that
     * reads a non-null value also sees the constructor's writes. No code here resets a field, so
     * once set an instance stays for the life of the class.
     */
    private static volatile com.facebook.flash.service.network.upload.MediaUploadManager mediaUploadManager;
    private static volatile com.facebook.flash.service.network.download.MediaDownloadManager mediaDownloadManager;
    private static volatile com.facebook.flash.service.network.NetworkState networkState;
    private static volatile com.facebook.flash.service.network.MediaCache mediaCache;
    private static volatile com.facebook.flash.service.network.DownloadDiskCacheManager downloadDiskCacheManager;
    private static volatile com.facebook.flash.service.network.DownloadDiskCacheLogger downloadDiskCacheLogger;
    private static volatile com.facebook.flash.service.network.AssetsDownloader assetsDownloader;
    private static volatile com.facebook.flash.service.network.ApiResponseChecker apiResponseChecker;

    /**
     * Specify how to create instances of the specified type.
     */
    public static ApiResponseChecker provideApiResponseChecker(final Injector injector) {
        // DebugFlags.debug is read on every call, so the path is chosen per call. When true, the
        // injector is asked for ApiResponseChecker by class; when false, the API_RESPONSE_CHECKER
        // key is looked up and cast, which throws ClassCastException if that key is bound to
        // another type. createOkHttpRequestExecutor and createNetworkExecutor use this lookup.
        return DebugFlags.debug ? injector.getInstance(ApiResponseChecker.class) : (ApiResponseChecker) StaticBindingDispatcher.getBinding(InjectionKeys.API_RESPONSE_CHECKER, injector);
    }

    /**
     * Specify how to create instances of the specified type.
     */
    public static com.facebook.flash.analytics.CacheStatisticsLogger provideAnalyticsEvents(final Injector injector) {
        // Returns the CacheStatisticsLogger binding despite the method name; both media managers
        // and MediaCache take it.
        return DebugFlags.debug ? injector.getInstance(com.facebook.flash.analytics.CacheStatisticsLogger.class) : (com.facebook.flash.analytics.CacheStatisticsLogger) StaticBindingDispatcher.getBinding(InjectionKeys.CACHE_STATISTICS_LOGGER, injector);
    }

    /**
     * Specify how to create instances of the specified type.
     */
    public static MobileConfig provideMobileConfig(final Injector injector) {
        // MobileConfig reaches MediaDownloadManager and MediaCache through this lookup.
        return DebugFlags.debug ? injector.getInstance(MobileConfig.class) : (MobileConfig) StaticBindingDispatcher.getBinding(InjectionKeys.MOBILE_CONFIG, injector);
    }

    /**
     * Specify how to create instances of the specified type.
     */
    public static ExecutorService provideExecutorService(final Injector injector) {
        // The debug path asks for the Background qualifier and the other path uses the
        // BACKGROUND_EXECUTOR_SERVICE key. If the two name different executors, debug and
        // non-debug runs wire different ones into the media managers, NetworkState,
        // NetworkExecutor and MediaCache.
        return DebugFlags.debug ? injector.getInstance(ExecutorService.class, com.facebook.flash.app.async.Background.class) : (ExecutorService) StaticBindingDispatcher.getBinding(InjectionKeys.BACKGROUND_EXECUTOR_SERVICE, injector);
    }

    /**
     * Specify how to create instances of the specified type.
     */
    public static com.facebook.flash.service.network.upload.MediaUploadManager provideMediaUploadManager(final Injector injector) {
        // createFileCleanup and FileCleanupAutoProvider get the upload manager whose states
        // FileCleanup reads through this lookup.
        return DebugFlags.debug ? injector.getInstance(com.facebook.flash.service.network.upload.MediaUploadManager.class) : (com.facebook.flash.service.network.upload.MediaUploadManager) StaticBindingDispatcher.getBinding(InjectionKeys.MEDIA_UPLOAD_MANAGER, injector);
    }

    /**
     * Specify how to create instances of the specified type.
     */
    public static com.facebook.flash.app.model.mask.MaskRepository provideAppModel(final Injector injector) {
        // Returns the MaskRepository binding despite the method name; only createAssetsDownloader
        // uses it.
        return DebugFlags.debug ? injector.getInstance(com.facebook.flash.app.model.mask.MaskRepository.class) : (com.facebook.flash.app.model.mask.MaskRepository) StaticBindingDispatcher.getBinding(InjectionKeys.MASK_REPOSITORY, injector);
    }

    /**
     * Specify how to create instances of the specified type.
     */
    public static com.facebook.flash.app.config.AppConfig provideAppComponent(final Injector injector) {
        // Returns the AppConfig binding, which feeds OkHttpRequestExecutor, MediaDownloadManager,
        // NetworkExecutor and AssetsDownloader.
        return DebugFlags.debug ? injector.getInstance(com.facebook.flash.app.config.AppConfig.class) : (com.facebook.flash.app.config.AppConfig) StaticBindingDispatcher.getBinding(InjectionKeys.APP_CONFIG, injector);
    }

    /**
     * Specify how to create instances of the specified type.
     */
    public static SharedPreferences provideSharedPreferences(final Injector injector) {
        // MediaCache and AssetsDownloader are both built with this lookup.
        return DebugFlags.debug ? injector.getInstance(SharedPreferences.class) : (SharedPreferences) StaticBindingDispatcher.getBinding(InjectionKeys.SHARED_PREFERENCES, injector);
    }

    /**
     * Specify how to create instances of the specified type.
     */
    public static com.facebook.flash.analytics.FlashEventLogger provideAnalyticsTracker(final Injector injector) {
        // Returns the FlashEventLogger binding. NetworkStatisticsUploadScheduledTask and six of
        // the eight singletons take it; only NetworkState and ApiResponseChecker do not.
        return DebugFlags.debug ? injector.getInstance(com.facebook.flash.analytics.FlashEventLogger.class) : (com.facebook.flash.analytics.FlashEventLogger) StaticBindingDispatcher.getBinding(InjectionKeys.FLASH_EVENT_LOGGER, injector);
    }

    /**
     * Specify how to create instances of the specified type.
     */
    public static com.facebook.flash.service.network.download.MediaDownloadManager provideMediaDownloadManager(final Injector injector) {
        // createFileCleanup, FileCleanupAutoProvider and createAssetsDownloader all get the
        // download manager through this lookup.
        return DebugFlags.debug ? injector.getInstance(com.facebook.flash.service.network.download.MediaDownloadManager.class) : (com.facebook.flash.service.network.download.MediaDownloadManager) StaticBindingDispatcher.getBinding(InjectionKeys.MEDIA_DOWNLOAD_MANAGER, injector);
    }

    /**
     * Specify how to create instances of the specified type.
     */
    public static ListeningExecutorService provideListeningExecutor(final Injector injector) {
        // Uses the same Background qualifier as provideExecutorService in debug, but the non-debug
        // key is BACKGROUND_LISTENING_EXECUTOR; it feeds OkHttpRequestExecutor and
        // AssetsDownloader.
        return DebugFlags.debug ? injector.getInstance(ListeningExecutorService.class, com.facebook.flash.app.async.Background.class) : (ListeningExecutorService) StaticBindingDispatcher.getBinding(InjectionKeys.BACKGROUND_LISTENING_EXECUTOR, injector);
    }

    /**
     * Specify how to create instances of the specified type.
     */
    public static NetworkExecutor provideNetworkExecutor(final Injector injector) {
        // MediaDownloadManager and AssetsDownloader get NetworkExecutor here, while
        // createNetworkExecutor itself builds a new instance on every call rather than caching
        // one.
        return DebugFlags.debug ? injector.getInstance(NetworkExecutor.class) : (NetworkExecutor) StaticBindingDispatcher.getBinding(InjectionKeys.NETWORK_EXECUTOR, injector);
    }

    /**
     * Specify how to create instances of the specified type.
     */
    public static com.facebook.flash.common.AccountManager provideCommonService(final Injector injector) {
        // Returns the AccountManager binding despite the method name; OkHttpRequestExecutor and
        // AssetDownloadScheduledTask take it.
        return DebugFlags.debug ? injector.getInstance(com.facebook.flash.common.AccountManager.class) : (com.facebook.flash.common.AccountManager) StaticBindingDispatcher.getBinding(InjectionKeys.ACCOUNT_MANAGER, injector);
    }

    /**
     * Specify how to create instances of the specified type.
     */
    public static com.facebook.flash.service.network.AssetsDownloader provideAssetsDownloader(final Injector injector) {
        // Only createAssetDownloadScheduledTask uses this lookup.
        return DebugFlags.debug ? injector.getInstance(com.facebook.flash.service.network.AssetsDownloader.class) : (com.facebook.flash.service.network.AssetsDownloader) StaticBindingDispatcher.getBinding(InjectionKeys.ASSETS_DOWNLOADER, injector);
    }

    /**
     * Specify how to create instances of the specified type.
     */
    public static ObjectMapper provideObjectMapper(final Injector injector) {
        // ObjectMapper reaches MediaUploadManager, NetworkExecutor and ApiResponseChecker through
        // this lookup.
        return DebugFlags.debug ? injector.getInstance(ObjectMapper.class) : (ObjectMapper) StaticBindingDispatcher.getBinding(InjectionKeys.OBJECT_MAPPER, injector);
    }

    /**
     * Specify how to create instances of the specified type.
     */
    public static final Object createOkHttpRequestExecutor(final Injector injector) {
        // No static field backs this method: each call builds a new OkHttpRequestExecutor from the
        // injector passed in, with the Secondary OkHttpClient from provideHttpClient. The return
        // type is Object, so callers cast.
        return new com.facebook.flash.service.network.upload.method.OkHttpRequestExecutor(
            provideListeningExecutor(injector),
            provideHttpClient(injector),
            provideCommonService(injector),
            provideApiResponseChecker(injector),
            provideAppComponent(injector)
        );
    }

    /**
     * Specify how to create instances of the specified type.
     */
    public static final Object createMediaUploadManager(final Injector injector) {
        // Unlocked first check: once the field is set, later calls return it without taking the
        // lock.
        if (mediaUploadManager == null) {
            // Locks on the MediaUploadManager class object, so each singleton has its own lock and
            // building one never waits on another's lock. Any other code that synchronizes on this
            // class shares the same lock.
            synchronized (com.facebook.flash.service.network.upload.MediaUploadManager.class) {
                // The field is read again under the lock and handed to SingletonScopeGuard.enter.
                // Construction runs only when enter returns a guard, and no other re-check follows
                // the lock.
                SingletonScopeGuard scope = SingletonScopeGuard.enter(mediaUploadManager, injector);
                
                // When enter returns null nothing is built, and the method returns the field as it
                // stands, which may still be null.
                if (scope != null) {
                    try {
                        // Dependencies come from the application injector, not the injector passed
                        // in, whereas non-singleton builders such as createOkHttpRequestExecutor
                        // use the passed injector directly.
                        InjectionRegistry applicationInjector = injector.getApplicationInjector();
                        // Argument order must match the MediaUploadManager constructor's parameter
                        // order. Several providers return a type their name does not suggest:
                        // provideServiceHandler gives FlashDatabase, provideCommonUtils gives
                        // AppSettings, provideAppSession gives DownloaderConfig and
                        // provideAppConfig gives VideoStitcherConfig.
                        mediaUploadManager = new com.facebook.flash.service.network.upload.MediaUploadManager(
                            provideExecutorService(applicationInjector),
                            provideTimeSource(applicationInjector),
                            provideNetworkState(applicationInjector),
                            provideOkHttpRequestExecutor(applicationInjector),
                            provideServiceHandler(applicationInjector),
                            provideMediaCache(applicationInjector),
                            provideObjectMapper(applicationInjector),
                            provideCommonUtils(applicationInjector),
                            provideAnalyticsTracker(applicationInjector),
                            provideAnalyticsEvents(applicationInjector),
                            provideAppSession(applicationInjector),
                            provideDownloadDiskCacheManager(applicationInjector),
                            provideAppConfig(applicationInjector)
                        );
                    }
                    finally {
                        // Exit runs even when a provide call or the constructor throws. The
                        // exception then propagates, the field stays null, and the next call
                        // attempts the whole build again.
                        scope.exit();
                    }
                }
            }
        }
        
        // Reads the volatile field again, so a caller that waited on the lock without building
        // returns whatever another thread stored.
        return mediaUploadManager;
    }

    /**
     * Specify how to create instances of the specified type.
     */
    public static final Object createMediaDownloadManager(final Injector injector) {
        // Same lazy singleton scheme as createMediaUploadManager, locked on the
        // MediaDownloadManager class.
        if (mediaDownloadManager == null) {
            synchronized (com.facebook.flash.service.network.download.MediaDownloadManager.class) {
                SingletonScopeGuard scope = SingletonScopeGuard.enter(mediaDownloadManager, injector);
                
                if (scope != null) {
                    try {
                        InjectionRegistry applicationInjector = injector.getApplicationInjector();
                        // The upload manager takes an OkHttpRequestExecutor; this manager instead
                        // takes the Secondary OkHttpClient directly and a NetworkExecutor, plus
                        // AppConfig and MobileConfig. Argument order must match the constructor's
                        // parameter order.
                        mediaDownloadManager = new com.facebook.flash.service.network.download.MediaDownloadManager(
                            provideExecutorService(applicationInjector),
                            provideTimeSource(applicationInjector),
                            provideNetworkState(applicationInjector),
                            provideHttpClient(applicationInjector),
                            provideServiceHandler(applicationInjector),
                            provideMediaCache(applicationInjector),
                            provideNetworkExecutor(applicationInjector),
                            provideCommonUtils(applicationInjector),
                            provideAnalyticsTracker(applicationInjector),
                            provideAnalyticsEvents(applicationInjector),
                            provideAppComponent(applicationInjector),
                            provideMobileConfig(applicationInjector)
                        );
                    }
                    finally {
                        // The guard is released on every path out of the try, whether construction
                        // succeeded or threw.
                        scope.exit();
                    }
                }
            }
        }
        
        return mediaDownloadManager;
    }

    /**
     * Specify how to create instances of the specified type.
     */
    public static final Object createNetworkStatisticsUploadScheduledTask(final Injector injector) {
        // Built fresh on every call from the injector passed in; provideLiteService supplies the
        // NetworkStatistics binding.
        return new com.facebook.flash.service.network.NetworkStatisticsUploadScheduledTask(
            provideLiteService(injector),
            provideAnalyticsTracker(injector)
        );
    }

    /**
     * Specify how to create instances of the specified type.
     */
    public static final Object createNetworkState(final Injector injector) {
        // Lazy singleton in the same scheme; NetworkState needs only the background
        // ExecutorService.
        if (networkState == null) {
            synchronized (com.facebook.flash.service.network.NetworkState.class) {
                SingletonScopeGuard scope = SingletonScopeGuard.enter(networkState, injector);
                
                if (scope != null) {
                    try {
                        InjectionRegistry applicationInjector = injector.getApplicationInjector();
                        networkState = new com.facebook.flash.service.network.NetworkState(
                            provideExecutorService(applicationInjector)
                        );
                    }
                    finally {
                        // As in the other singletons, a throw before assignment leaves
                        // networkState null for a later retry.
                        scope.exit();
                    }
                }
            }
        }
        
        return networkState;
    }

    /**
     * Specify how to create instances of the specified type.
     */
    public static final Object createNetworkExecutor(final Injector injector) {
        // A new NetworkExecutor on every call, built from the injector passed in. It takes
        // provideCommonHttpClient (CommonSettings qualifier, COMMON_HTTP_CLIENT key), not the
        // Secondary client that OkHttpRequestExecutor and MediaDownloadManager receive.
        return new NetworkExecutor(
            provideApiResponseChecker(injector),
            provideCommonHttpClient(injector),
            provideObjectMapper(injector),
            provideAppComponent(injector),
            provideExecutorService(injector),
            provideContext(injector)
        );
    }

    /**
     * Specify how to create instances of the specified type.
     */
    public static final Object createMediaCache(final Injector injector) {
        // Lazy singleton locked on MediaCache.class; both media managers also take MediaCache
        // through provideMediaCache.
        if (mediaCache == null) {
            synchronized (com.facebook.flash.service.network.MediaCache.class) {
                SingletonScopeGuard scope = SingletonScopeGuard.enter(mediaCache, injector);
                
                if (scope != null) {
                    try {
                        InjectionRegistry applicationInjector = injector.getApplicationInjector();
                        // Five dependencies are resolved through the application injector: the
                        // background executor, SharedPreferences, MobileConfig and both loggers.
                        mediaCache = new com.facebook.flash.service.network.MediaCache(
                            provideExecutorService(applicationInjector),
                            provideSharedPreferences(applicationInjector),
                            provideMobileConfig(applicationInjector),
                            provideAnalyticsTracker(applicationInjector),
                            provideAnalyticsEvents(applicationInjector)
                        );
                    }
                    finally {
                        scope.exit();
                    }
                }
            }
        }
        
        return mediaCache;
    }

    /**
     * Specify how to create instances of the specified type.
     */
    public static final Object createFileCleanup(final Injector injector) {
        // Unlike the singleton builders, this creates a new FileCleanup on every call, using the
        // two-argument constructor. FileCleanupAutoProvider uses the three-argument form with the
        // same two lookups.
        return new com.facebook.flash.service.network.FileCleanup(
            provideMediaUploadManager(injector),
            provideMediaDownloadManager(injector)
        );
    }

    /**
     * Specify how to create instances of the specified type.
     */
    public static final Object createDownloadDiskCacheManager(final Injector injector) {
        // Lazy singleton whose only dependency is the FlashEventLogger; MediaUploadManager
        // receives it via provideDownloadDiskCacheManager.
        if (downloadDiskCacheManager == null) {
            synchronized (com.facebook.flash.service.network.DownloadDiskCacheManager.class) {
                SingletonScopeGuard scope = SingletonScopeGuard.enter(downloadDiskCacheManager, injector);
                
                if (scope != null) {
                    try {
                        InjectionRegistry applicationInjector = injector.getApplicationInjector();
                        downloadDiskCacheManager = new com.facebook.flash.service.network.DownloadDiskCacheManager(
                            provideAnalyticsTracker(applicationInjector)
                        );
                    }
                    finally {
                        scope.exit();
                    }
                }
            }
        }
        
        return downloadDiskCacheManager;
    }

    /**
     * Specify how to create instances of the specified type.
     */
    public static final Object createDownloadDiskCacheLogger(final Injector injector) {
        // Same lazy singleton scheme, locked on DownloadDiskCacheLogger.class and built from the
        // FlashEventLogger alone.
        if (downloadDiskCacheLogger == null) {
            synchronized (com.facebook.flash.service.network.DownloadDiskCacheLogger.class) {
                SingletonScopeGuard scope = SingletonScopeGuard.enter(downloadDiskCacheLogger, injector);
                
                if (scope != null) {
                    try {
                        InjectionRegistry applicationInjector = injector.getApplicationInjector();
                        downloadDiskCacheLogger = new com.facebook.flash.service.network.DownloadDiskCacheLogger(
                            provideAnalyticsTracker(applicationInjector)
                        );
                    }
                    finally {
                        scope.exit();
                    }
                }
            }
        }
        
        return downloadDiskCacheLogger;
    }

    /**
     * Specify how to create instances of the specified type.
     */
    public static final Object createAssetsDownloader(final Injector injector) {
        // Lazy singleton locked on AssetsDownloader.class. provideMediaDownloadManager and the
        // other six lookups are called while this lock is held.
        if (assetsDownloader == null) {
            synchronized (com.facebook.flash.service.network.AssetsDownloader.class) {
                SingletonScopeGuard scope = SingletonScopeGuard.enter(assetsDownloader, injector);
                
                if (scope != null) {
                    try {
                        InjectionRegistry applicationInjector = injector.getApplicationInjector();
                        // provideAppModel supplies the MaskRepository and provideAppComponent the
                        // AppConfig; argument order must match the AssetsDownloader constructor's
                        // parameter order.
                        assetsDownloader = new com.facebook.flash.service.network.AssetsDownloader(
                            provideNetworkExecutor(applicationInjector),
                            provideListeningExecutor(applicationInjector),
                            provideMediaDownloadManager(applicationInjector),
                            provideAnalyticsTracker(applicationInjector),
                            provideSharedPreferences(applicationInjector),
                            provideAppComponent(applicationInjector),
                            provideAppModel(applicationInjector)
                        );
                    }
                    finally {
                        scope.exit();
                    }
                }
            }
        }
        
        return assetsDownloader;
    }

    /**
     * Specify how to create instances of the specified type.
     */
    public static final Object createAssetDownloadScheduledTask(final Injector injector) {
        // Builds a new task on every call from the injector passed in, pairing the
        // AssetsDownloader lookup with the AccountManager returned by provideCommonService.
        return new com.facebook.flash.service.network.AssetDownloadScheduledTask(
            provideAssetsDownloader(injector),
            provideCommonService(injector)
        );
    }

    /**
     * Specify how to create instances of the specified type.
     */
    public static final Object createApiResponseChecker(final Injector injector) {
        // Lazy singleton that needs only an ObjectMapper; other builders reach it through
        // provideApiResponseChecker.
        if (apiResponseChecker == null) {
            synchronized (com.facebook.flash.service.network.ApiResponseChecker.class) {
                SingletonScopeGuard scope = SingletonScopeGuard.enter(apiResponseChecker, injector);
                
                if (scope != null) {
                    try {
                        InjectionRegistry applicationInjector = injector.getApplicationInjector();
                        apiResponseChecker = new com.facebook.flash.service.network.ApiResponseChecker(
                            provideObjectMapper(applicationInjector)
                        );
                    }
                    finally {
                        scope.exit();
                    }
                }
            }
        }
        
        return apiResponseChecker;
    }

    /**
     * Specify how to create instances of the specified type.
     */
    public static com.facebook.flash.app.config.VideoStitcherConfig provideAppConfig(final Injector injector) {
        // Returns the VideoStitcherConfig binding despite the method name; only MediaUploadManager
        // takes it.
        return DebugFlags.debug ? injector.getInstance(com.facebook.flash.app.config.VideoStitcherConfig.class) : (com.facebook.flash.app.config.VideoStitcherConfig) StaticBindingDispatcher.getBinding(InjectionKeys.VIDEO_STITCHER_CONFIG, injector);
    }

    /**
     * Specify how to create instances of the specified type.
     */
    public static com.facebook.flash.service.network.DownloadDiskCacheManager provideDownloadDiskCacheManager(final Injector injector) {
        // Only MediaUploadManager takes this lookup.
        return DebugFlags.debug ? injector.getInstance(com.facebook.flash.service.network.DownloadDiskCacheManager.class) : (com.facebook.flash.service.network.DownloadDiskCacheManager) StaticBindingDispatcher.getBinding(InjectionKeys.DOWNLOAD_DISK_CACHE_MANAGER, injector);
    }

    /**
     * Specify how to create instances of the specified type.
     */
    public static com.facebook.flash.app.config.DownloaderConfig provideAppSession(final Injector injector) {
        // Returns the DownloaderConfig binding under the DOWNLOADER_CONFIG key, despite the method
        // name; only MediaUploadManager takes it.
        return DebugFlags.debug ? injector.getInstance(com.facebook.flash.app.config.DownloaderConfig.class) : (com.facebook.flash.app.config.DownloaderConfig) StaticBindingDispatcher.getBinding(InjectionKeys.DOWNLOADER_CONFIG, injector);
    }

    /**
     * Specify how to create instances of the specified type.
     */
    public static OkHttpRequestExecutor provideOkHttpRequestExecutor(final Injector injector) {
        // Only createMediaUploadManager uses this lookup, while createOkHttpRequestExecutor builds
        // uncached instances of the same type.
        return DebugFlags.debug ? injector.getInstance(OkHttpRequestExecutor.class) : (OkHttpRequestExecutor) StaticBindingDispatcher.getBinding(InjectionKeys.OK_HTTP_REQUEST_EXECUTOR, injector);
    }

    /**
     * Specify how to create instances of the specified type.
     */
    public static com.facebook.flash.common.AppSettings provideCommonUtils(final Injector injector) {
        // Returns the AppSettings binding despite the method name; both media managers take it.
        return DebugFlags.debug ? injector.getInstance(com.facebook.flash.common.AppSettings.class) : (com.facebook.flash.common.AppSettings) StaticBindingDispatcher.getBinding(InjectionKeys.APP_SETTINGS, injector);
    }

    /**
     * Specify how to create instances of the specified type.
     */
    public static com.facebook.flash.service.network.MediaCache provideMediaCache(final Injector injector) {
        // Both media managers take MediaCache through this lookup.
        return DebugFlags.debug ? injector.getInstance(com.facebook.flash.service.network.MediaCache.class) : (com.facebook.flash.service.network.MediaCache) StaticBindingDispatcher.getBinding(InjectionKeys.MEDIA_CACHE, injector);
    }

    /**
     * Specify how to create instances of the specified type.
     */
    public static com.facebook.flash.service.storage.FlashDatabase provideServiceHandler(final Injector injector) {
        // Returns the FlashDatabase binding despite the method name; both media managers take it.
        return DebugFlags.debug ? injector.getInstance(com.facebook.flash.service.storage.FlashDatabase.class) : (com.facebook.flash.service.storage.FlashDatabase) StaticBindingDispatcher.getBinding(InjectionKeys.FLASH_DATABASE, injector);
    }

    /**
     * Specify how to create instances of the specified type.
     */
    public static OkHttpClient provideHttpClient(final Injector injector) {
        // The debug path asks for OkHttpClient with the Secondary qualifier and the other path
        // uses SECONDARY_HTTP_CLIENT; OkHttpRequestExecutor and MediaDownloadManager take this
        // client.
        return DebugFlags.debug ? injector.getInstance(OkHttpClient.class, com.facebook.flash.common.Secondary.class) : (OkHttpClient) StaticBindingDispatcher.getBinding(InjectionKeys.SECONDARY_HTTP_CLIENT, injector);
    }

    /**
     * Specify how to create instances of the specified type.
     */
    public static com.facebook.flash.service.network.NetworkState provideNetworkState(final Injector injector) {
        // Both media managers take NetworkState through this lookup.
        return DebugFlags.debug ? injector.getInstance(com.facebook.flash.service.network.NetworkState.class) : (com.facebook.flash.service.network.NetworkState) StaticBindingDispatcher.getBinding(InjectionKeys.NETWORK_STATE, injector);
    }

    /**
     * Specify how to create instances of the specified type.
     */
    public static Clock provideTimeSource(final Injector injector) {
        // Returns the Clock binding; both media managers take it.
        return DebugFlags.debug ? injector.getInstance(Clock.class) : (Clock) StaticBindingDispatcher.getBinding(InjectionKeys.CLOCK, injector);
    }

    /**
     * Specify how to create instances of the specified type.
     */
    public static com.facebook.liblite.network.stats.NetworkStatistics provideLiteService(final Injector injector) {
        // Returns the NetworkStatistics binding despite the method name; only
        // NetworkStatisticsUploadScheduledTask uses it.
        return DebugFlags.debug ? injector.getInstance(com.facebook.liblite.network.stats.NetworkStatistics.class) : (com.facebook.liblite.network.stats.NetworkStatistics) StaticBindingDispatcher.getBinding(InjectionKeys.NETWORK_STATISTICS, injector);
    }

    /**
     * Specify how to create instances of the specified type.
     */
    public static Context provideContext(final Injector injector) {
        // Context reaches only NetworkExecutor.
        return DebugFlags.debug ? injector.getInstance(Context.class) : (Context) StaticBindingDispatcher.getBinding(InjectionKeys.CONTEXT, injector);
    }

    /**
     * Specify how to create instances of the specified type.
     */
    public static OkHttpClient provideCommonHttpClient(final Injector injector) {
        // Returns the same OkHttpClient type as provideHttpClient but under another qualifier and
        // key (CommonSettings, COMMON_HTTP_CLIENT). Swapping the two would change which client
        // NetworkExecutor gets compared with the media managers.
        return DebugFlags.debug ? injector.getInstance(OkHttpClient.class, com.facebook.flash.common.CommonSettings.class) : (OkHttpClient) StaticBindingDispatcher.getBinding(InjectionKeys.COMMON_HTTP_CLIENT, injector);
    }
}
