/*
 * Supplies the dependencies that the internal settings code consumes, through static factory
 * methods that injectors call with themselves as the argument. configure installs the bindings
 * from InternalSettingsBindings, and provideInternalSettings assembles a MaskDownloader from four
 * of the other factories. Every factory branches on DebugFlags.debug. When it is set, the factory
 * asks the injector by class, with a qualifier annotation where one is used; otherwise it looks
 * the object up through StaticBindingDispatcher or a keyed lazy under an InjectionKeys constant.
 * The lazy factories return a Lazy handle rather than the object itself.
 */
package com.facebook.flash.app.settings.internal;

import android.content.Context;

import okhttp3.OkHttpClient;

import com.facebook.inject.AbstractModule;
import com.facebook.inject.InjectorLike;
import com.facebook.inject.KeyedLazy;
import com.facebook.inject.KeyedProviderLazy;
import com.facebook.inject.Lazy;
import com.facebook.flash.app.async.Background;
import com.facebook.flash.app.async.MainThread;
import com.facebook.flash.app.bugreporter.BugReporter;
import com.facebook.flash.app.config.DownloaderConfig;
import com.facebook.flash.app.mobileconfig.MobileConfigManager;
import com.facebook.flash.app.profilepic.ProfilePicUrlCache;
import com.facebook.flash.app.update.UpdateChecker;
import com.facebook.flash.app.update.UpdatePromptManager;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.common.AppSettings;
import com.facebook.flash.common.NetworkConfig;
import com.facebook.flash.common.Secondary;
import com.facebook.flash.common.SetHolder;
import com.facebook.flash.omnistore.client.OmnistoreClient;
import com.facebook.flash.omnistore.module.ContactStore;
import com.facebook.flash.omnistore.module.EventStore;
import com.facebook.flash.omnistore.module.GroupStore;
import com.facebook.flash.omnistore.module.MessageStore;
import com.facebook.flash.service.network.AssetsDownloader;
import com.facebook.flash.service.network.MediaCache;
import com.facebook.flash.service.network.download.MediaDownloadManager;
import com.facebook.flash.service.network.upload.MediaUploadManager;
import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;
import com.facebook.liblite.network.stats.NetworkStatistics;
import com.google.common.util.concurrent.ListeningExecutorService;

import java.util.concurrent.ExecutorService;

/**
 * Registered as a module; its static factories are also called directly by the injectors in this
 * package, such as TestUploadDownloadInjector.
 */
public class InternalSettingsModule extends AbstractModule {

  @Override
  protected void configure() {
    // Passes this module's binder to InternalSettingsBindings, so the required modules and
    // bindings listed there belong to this module.
    InternalSettingsBindings.configureBindings(this.getBinder());
  }

  /**
   * Declared to return Object but always constructs a new MaskDownloader; its arguments are
   * resolved in the order task runner, background executor, UI executor, then application Context,
   * each through its factory below.
   */
  public static final Object provideInternalSettings(InjectorLike injector) {
    return new MaskDownloader(
        provideTaskRunner(injector),
        provideBackgroundExecutor(injector),
        provideUiExecutor(injector),
        provideAppContext(injector)
        );
  }

  /*
   * Dependency injection boilerplate.
   */

  public static OkHttpClient provideTaskRunner(InjectorLike injector) {
    // Resolves the OkHttpClient qualified by Secondary; outside debug, the binding stored under
    // SECONDARY_TASK_RUNNER is cast to OkHttpClient, so a binding of another type there fails with
    // ClassCastException on this line.
    return DebugFlags.debug
    ?
    injector.getInstance(OkHttpClient.class, Secondary.class)
    : (OkHttpClient) StaticBindingDispatcher.getBinding(InjectionKeys.SECONDARY_TASK_RUNNER,
        injector);
  }

  public static AppSettings provideSettingsStore(InjectorLike injector) {
    return DebugFlags.debug
    ? injector.getInstance(AppSettings.class)
    : (AppSettings) StaticBindingDispatcher.getBinding(InjectionKeys.APP_SETTINGS,
        injector);
  }

  /**
   * Background-qualified executor; provideUiExecutor asks for the same type qualified by
   * MainThread, so the qualifier, or the key outside debug, is what separates the two.
   */
  public static ListeningExecutorService provideBackgroundExecutor(InjectorLike injector) {
    return DebugFlags.debug
    ?
    injector.getInstance(ListeningExecutorService.class, Background.class)
    : (ListeningExecutorService) StaticBindingDispatcher.getBinding(InjectionKeys.BACKGROUND_EXECUTOR,
        injector);
  }

  /**
   * The debug path returns the injector's own Lazy for DownloaderConfig; otherwise a new KeyedLazy
   * over DOWNLOADER_CONFIG is created on each call.
   */
  public static Lazy
      lazyAppState(InjectorLike injector) {
    return (DebugFlags.debug
    ? injector.getLazy(DownloaderConfig.class)
    : new KeyedLazy<Object>(InjectionKeys.DOWNLOADER_CONFIG, injector));
  }

  /**
   * Unlike lazyAppState, the non-debug path wraps MOBILE_CONFIG_MANAGER in a KeyedProviderLazy;
   * the same choice between KeyedLazy and KeyedProviderLazy recurs below per key, and SET_HOLDER
   * and MASK_DOWNLOADER also use KeyedProviderLazy.
   */
  public static Lazy
      lazyFeatureFlags(InjectorLike injector) {
    return (DebugFlags.debug
    ? injector.getLazy(MobileConfigManager.class)
    : new KeyedProviderLazy<Object>(InjectionKeys.MOBILE_CONFIG_MANAGER, injector));
  }

  public static Lazy
      lazyProfilePicStore(InjectorLike injector) {
    return (DebugFlags.debug
    ? injector.getLazy(ProfilePicUrlCache.class)
    : new KeyedLazy<Object>(InjectionKeys.PROFILE_PIC_URL_CACHE, injector));
  }

  public static Lazy
      lazyCommonConfig(InjectorLike injector) {
    return (DebugFlags.debug
    ? injector.getLazy(SetHolder.class)
    : new KeyedProviderLazy<Object>(InjectionKeys.SET_HOLDER, injector));
  }

  public static Lazy lazyMediaCache(
      InjectorLike injector) {
    return (DebugFlags.debug
    ? injector.getLazy(MediaCache.class)
    : new KeyedLazy<Object>(InjectionKeys.MEDIA_CACHE, injector));
  }

  /**
   * lazyUpdateChecker yields an UpdatePromptManager and lazyUpdateManager yields an UpdateChecker,
   * so callers must choose by the type they need.
   */
  public static Lazy
      lazyUpdateChecker(InjectorLike injector) {
    return (DebugFlags.debug
    ? injector.getLazy(UpdatePromptManager.class)
    : new KeyedLazy<Object>(InjectionKeys.UPDATE_PROMPT_MANAGER, injector));
  }

  public static Lazy
      lazyUpdateManager(InjectorLike injector) {
    return (DebugFlags.debug
    ? injector.getLazy(UpdateChecker.class)
    : new KeyedLazy<Object>(InjectionKeys.UPDATE_CHECKER, injector));
  }

  /**
   * Lazy access to MaskDownloader, the same type provideInternalSettings constructs, but through
   * its binding instead of direct construction.
   */
  public static Lazy lazyInternalSettingsClient(
      InjectorLike injector) {
    return (DebugFlags.debug
    ? injector.getLazy(MaskDownloader.class)
    : new KeyedProviderLazy<Object>(InjectionKeys.MASK_DOWNLOADER, injector));
  }

  /**
   * Lazy counterpart of provideCommonUtils: both resolve AccountManager under the ACCOUNT_MANAGER
   * key, one deferred and one immediate.
   */
  public static Lazy lazyCommonStore(
      InjectorLike injector) {
    return (DebugFlags.debug
    ? injector.getLazy(AccountManager.class)
    : new KeyedLazy<Object>(InjectionKeys.ACCOUNT_MANAGER, injector));
  }

  public static Lazy lazyBugReporter(
      InjectorLike injector) {
    return (DebugFlags.debug
    ? injector.getLazy(BugReporter.class)
    : new KeyedLazy<Object>(InjectionKeys.BUG_REPORTER, injector));
  }

  public static Lazy
      lazyLibliteClient(InjectorLike injector) {
    return (
    DebugFlags.debug
    ? injector.getLazy(NetworkStatistics.class)
    : new KeyedLazy<Object>(InjectionKeys.NETWORK_STATISTICS, injector));
  }

  public static Lazy lazyAssetsDownloader(
      InjectorLike injector) {
    return (
    DebugFlags.debug
    ? injector.getLazy(AssetsDownloader.class)
    : new KeyedLazy<Object>(InjectionKeys.ASSETS_DOWNLOADER, injector));
  }

  public static Lazy lazyOmnistoreClient(
      InjectorLike injector) {
    return (DebugFlags.debug
    ? injector.getLazy(OmnistoreClient.class)
    : new KeyedLazy<Object>(InjectionKeys.OMNISTORE_CLIENT, injector));
  }

  /**
   * MainThread-qualified ExecutorService; outside debug it reads MAIN_THREAD_EXECUTOR_SERVICE, a
   * different key from the MAIN_THREAD_EXECUTOR that provideUiExecutor uses.
   */
  public static ExecutorService provideExecutorService(InjectorLike injector) {
    return (DebugFlags.debug
    ?
    injector.getInstance(ExecutorService.class, MainThread.class)
    : (ExecutorService) StaticBindingDispatcher.getBinding(InjectionKeys.MAIN_THREAD_EXECUTOR_SERVICE,
        injector));
  }

  /**
   * TestUploadDownloadInjector uses this together with provideMediaUploadManager,
   * provideExecutorService and provideCommonUtils to fill TestUploadDownloadActivity.
   */
  public static MediaDownloadManager provideMediaDownloadManager(InjectorLike injector) {
    return DebugFlags.debug
    ? injector.getInstance(MediaDownloadManager.class)
    : (MediaDownloadManager) StaticBindingDispatcher.getBinding(InjectionKeys.MEDIA_DOWNLOAD_MANAGER,
        injector);
  }

  public static MediaUploadManager provideMediaUploadManager(InjectorLike injector) {
    return DebugFlags.debug
    ? injector.getInstance(MediaUploadManager.class)
    : (MediaUploadManager) StaticBindingDispatcher.getBinding(InjectionKeys.MEDIA_UPLOAD_MANAGER,
        injector);
  }

  public static NetworkConfig provideCommonClock(InjectorLike injector) {
    return DebugFlags.debug
    ? injector.getInstance(NetworkConfig.class)
    : (NetworkConfig) StaticBindingDispatcher.getBinding(InjectionKeys.NETWORK_CONFIG,
        injector);
  }

  public static AccountManager provideCommonUtils(InjectorLike injector) {
    return DebugFlags.debug
    ? injector.getInstance(AccountManager.class)
    : (AccountManager) StaticBindingDispatcher.getBinding(InjectionKeys.ACCOUNT_MANAGER,
        injector);
  }

  /**
   * Each of the four store factories from here on returns one omnistore store type under its own
   * key; provideOmnistoreQueue reads GROUP_SYNC_STORE to get a GroupStore.
   */
  public static EventStore provideOmnistoreStore(InjectorLike injector) {
    return DebugFlags.debug
    ? injector.getInstance(EventStore.class)
    : (EventStore) StaticBindingDispatcher.getBinding(InjectionKeys.EVENT_STORE,
        injector);
  }

  public static GroupStore provideOmnistoreQueue(InjectorLike injector) {
    return DebugFlags.debug
    ? injector.getInstance(GroupStore.class)
    : (GroupStore) StaticBindingDispatcher.getBinding(InjectionKeys.GROUP_SYNC_STORE,
        injector);
  }

  public static ContactStore provideOmnistoreDatabase(InjectorLike injector) {
    return DebugFlags.debug
    ? injector.getInstance(ContactStore.class)
    : (ContactStore) StaticBindingDispatcher.getBinding(InjectionKeys.CONTACT_STORE,
        injector);
  }

  public static MessageStore provideOmnistoreIndex(InjectorLike injector) {
    return DebugFlags.debug
    ? injector.getInstance(MessageStore.class)
    : (MessageStore) StaticBindingDispatcher.getBinding(InjectionKeys.MESSAGE_STORE,
        injector);
  }

  /**
   * This Context goes to MaskDownloader through provideInternalSettings; outside debug it comes
   * from the CONTEXT key, which AnalyticsModule.provideAnalyticsContext also reads.
   */
  public static Context provideAppContext(InjectorLike injector) {
    return DebugFlags.debug
    ? injector.getInstance(Context.class)
    : (Context) StaticBindingDispatcher.getBinding(InjectionKeys.CONTEXT,
        injector);
  }

  /**
   * Same type as provideBackgroundExecutor but MainThread-qualified; it becomes MaskDownloader's
   * third constructor argument.
   */
  public static ListeningExecutorService provideUiExecutor(InjectorLike injector) {
    return DebugFlags.debug
    ?
    injector.getInstance(ListeningExecutorService.class, MainThread.class)
    : (ListeningExecutorService) StaticBindingDispatcher.getBinding(InjectionKeys.MAIN_THREAD_EXECUTOR,
        injector);
  }

}
