/*
 * Supplies the login feature's objects to the injection framework. Most methods fetch one
 * dependency: in debug mode they ask the injector by class, and by qualifier where needed;
 * otherwise they look it up through StaticBindingDispatcher under a fixed key. Three methods build
 * objects directly, and one of them caches a single LoginController in a static SingletonHolder
 * under a class lock. Injector and provider classes call these methods and pass themselves as the
 * injector.
 */
package com.facebook.flash.app.login;

import android.content.Context;

import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;
import com.facebook.flash.analytics.DeviceInfoReporter;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.app.async.Background;
import com.facebook.flash.app.async.MainThread;
import com.facebook.flash.app.callback.ResultCallback;
import com.facebook.flash.app.config.AppConfig;
import com.facebook.flash.app.config.DownloaderConfig;
import com.facebook.flash.app.network.MessageDownloader;
import com.facebook.flash.app.network.download.MessageDownloadPrefetcher;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.common.AppLifecycle;
import com.facebook.flash.common.AppSettings;
import com.facebook.flash.common.LifecycleHelper;
import com.facebook.flash.service.network.NetworkExecutor;
import com.facebook.inject.AbstractModule;
import com.facebook.inject.InjectorLike;
import com.facebook.inject.SingletonHolder;

import java.util.Set;
import java.util.concurrent.ExecutorService;

public class LoginModule extends AbstractModule {
  /**
   * Shared by every call to provideRegistrationService. Each use is bracketed by obtain, begin and
   * end while the LoginController class lock is held.
   */
  private static SingletonHolder holder;
  
  @Override
  protected void configure() {
    // All binding registration is delegated to LoginBindings.
    LoginBindings.bind(getBinder());
  }
  
  /**
   * Returns the LoginController stored in holder and builds it only when begin reports true.
   * Dependencies are resolved through the holder's scope injector rather than the caller's.
   */
  public static final Object provideRegistrationService(InjectorLike localInjector) {
    LoginController localLoginController;
    // The class lock serializes access to the static holder, so two threads cannot interleave
    // begin and end.
    synchronized (LoginController.class) {
      // The result is written back to the static field so later calls work with the same holder.
      holder = SingletonHolder.obtain(holder);
      try {
        if (holder.begin(localInjector)) {
          InjectorLike localInjector1 = (InjectorLike)holder.getScopeInjector();
          // The provider names differ from the types they return. provideSettingsStore yields a
          // LoginNavigator, and provideRequestQueue yields an AppLifecycle. The constructor
          // receives the navigator, encoder, lifecycle and logger in that order.
          holder.instance = new LoginController(
              provideSettingsStore(localInjector1),
              provideVerificationClient(localInjector1),
              provideRequestQueue(localInjector1),
              provideAnalyticsClient(localInjector1));
        }
        localLoginController = (LoginController)holder.instance;
      } finally {
        // end runs in finally, so a constructor that throws still closes the holder's scope before
        // the lock is released.
        holder.end();
      }
    }
    return localLoginController;
  }
  
  /**
   * Builds a new UsernameEncoder on every call from the injector itself, the context, the network
   * executor, the background and main-thread executors, the account manager and the ResultCallback
   * set.
   */
  public static final Object provideVerificationService(InjectorLike localInjector) {
    return new UsernameEncoder(localInjector, 
provideContext(localInjector), 
provideNetworkExecutor(localInjector), 
provideBackgroundExecutor(localInjector), 
provideExecutorService(localInjector), 
provideSession(localInjector), 
provideLoginListeners(localInjector));
  }
  
  /**
   * Builds a new LoginNavigator with the three-argument constructor. LoginNavigatorProvider uses
   * the four-argument one instead.
   */
  public static final Object provideLoginNavigator(InjectorLike localInjector) {
    return new LoginNavigator(
provideContext(localInjector), 
provideSession(localInjector), 
provideUrls(localInjector));
  }

  /**
   * The lookups below all share one shape: DebugFlags.debug selects a dynamic getInstance, and
   * otherwise the static dispatcher resolves a constant key. Both paths must yield the cast type,
   * or a ClassCastException follows.
   */
  public static AppSettings provideTokenStore(InjectorLike injector) {
    return ((DebugFlags.debug)
        ? ((InjectorLike) injector)
            .getInstance(AppSettings.class)
        : (AppSettings) StaticBindingDispatcher
            .getBinding(InjectionKeys.APP_SETTINGS,
                (InjectorLike) injector));
  }

  public static AppConfig provideProfileStore(InjectorLike injector) {
    return ((DebugFlags.debug)
        ? ((InjectorLike) injector)
            .getInstance(AppConfig.class)
        : (AppConfig) StaticBindingDispatcher
            .getBinding(InjectionKeys.APP_CONFIG,
                (InjectorLike) injector));
  }

  /**
   * Yields the AppLifecycle that VerificationFragment uses to run its requests and cancel pending
   * ones.
   */
  public static AppLifecycle provideRequestQueue(InjectorLike injector) {
    return ((DebugFlags.debug)
        ? ((InjectorLike) injector)
            .getInstance(AppLifecycle.class)
        : (AppLifecycle) StaticBindingDispatcher
            .getBinding(InjectionKeys.APP_LIFECYCLE,
                (InjectorLike) injector));
  }

  /**
   * Yields the UsernameEncoder, which LoginBindings binds to UsernameEncoderProvider.
   */
  public static UsernameEncoder provideVerificationClient(InjectorLike injector) {
    return ((DebugFlags.debug)
        ? ((InjectorLike) injector)
            .getInstance(UsernameEncoder.class)
        : (UsernameEncoder) StaticBindingDispatcher
            .getBinding(InjectionKeys.USERNAME_ENCODER,
                (InjectorLike) injector));
  }

  /**
   * Yields the LoginNavigator, which LoginBindings binds to LoginNavigatorProvider.
   */
  public static LoginNavigator provideSettingsStore(InjectorLike injector) {
    return ((DebugFlags.debug)
        ? ((InjectorLike) injector)
            .getInstance(LoginNavigator.class)
        : (LoginNavigator) StaticBindingDispatcher
            .getBinding(InjectionKeys.LOGIN_NAVIGATOR,
                (InjectorLike) injector));
  }

  /**
   * Returns a raw Set of the bound ResultCallback objects. In debug mode getSet gathers them;
   * otherwise the whole set sits under one key.
   */
  public static Set provideLoginListeners(InjectorLike injector) {
    return ((DebugFlags.debug)
        ? ((InjectorLike) injector)
            .getSet(ResultCallback.class)
        : (Set) StaticBindingDispatcher
            .getBinding(InjectionKeys.RESULT_CALLBACK_SET,
                (InjectorLike) injector));
  }

  /**
   * Both executors are ExecutorService, so only the MainThread qualifier separates this one from
   * the Background one.
   */
  public static ExecutorService provideExecutorService(InjectorLike injector) {
    return ((DebugFlags.debug)
        ? ((InjectorLike) injector)
            .getInstance(ExecutorService.class,
            MainThread.class)
        : (ExecutorService) StaticBindingDispatcher
            .getBinding(InjectionKeys.MAIN_THREAD_EXECUTOR,
                (InjectorLike) injector));
  }

  public static NetworkExecutor provideNetworkExecutor(InjectorLike injector) {
    return ((DebugFlags.debug)
        ? ((InjectorLike) injector)
            .getInstance(NetworkExecutor.class)
        : (NetworkExecutor) StaticBindingDispatcher
            .getBinding(InjectionKeys.NETWORK_EXECUTOR,
                (InjectorLike) injector));
  }

  public static DownloaderConfig provideCodeStore(InjectorLike injector) {
    return ((DebugFlags.debug)
        ? ((InjectorLike) injector)
            .getInstance(DownloaderConfig.class)
        : (DownloaderConfig) StaticBindingDispatcher
            .getBinding(InjectionKeys.DOWNLOADER_CONFIG,
                (InjectorLike) injector));
  }

  public static MessageDownloadPrefetcher provideDownloadPrefetcher(InjectorLike injector) {
    return ((DebugFlags.debug)
        ? ((InjectorLike) injector)
            .getInstance(MessageDownloadPrefetcher.class)
        : (MessageDownloadPrefetcher) StaticBindingDispatcher
            .getBinding(InjectionKeys.MESSAGE_DOWNLOAD_PREFETCHER,
                (InjectorLike) injector));
  }

  public static MessageDownloader provideMessageDownloader(InjectorLike injector) {
    return ((DebugFlags.debug)
        ? ((InjectorLike) injector)
            .getInstance(MessageDownloader.class)
        : (MessageDownloader) StaticBindingDispatcher
            .getBinding(InjectionKeys.MESSAGE_DOWNLOADER,
                (InjectorLike) injector));
  }

  /**
   * Yields the LifecycleHelper that LoginNavigator stores as its urls field.
   */
  public static LifecycleHelper provideUrls(InjectorLike injector) {
    return ((DebugFlags.debug)
        ? ((InjectorLike) injector)
            .getInstance(LifecycleHelper.class)
        : (LifecycleHelper) StaticBindingDispatcher
            .getBinding(
                InjectionKeys.LIFECYCLE_HELPER,
                (InjectorLike) injector));
  }

  /**
   * Yields the AccountManager that LoginNavigator checks for a session and logs out.
   */
  public static AccountManager provideSession(InjectorLike injector) {
    return ((DebugFlags.debug)
        ? ((InjectorLike) injector)
            .getInstance(AccountManager.class)
        : (AccountManager) StaticBindingDispatcher
          .getBinding(
              InjectionKeys.ACCOUNT_MANAGER,
              (InjectorLike) injector));
  }

  public static Context provideContext(InjectorLike injector) {
    return ((DebugFlags.debug)
        ? ((InjectorLike) injector)
            .getInstance(Context.class)
        : (Context) StaticBindingDispatcher
            .getBinding(
                InjectionKeys.CONTEXT,
                (InjectorLike) injector));
  }

  /**
   * The Background-qualified executor, which is passed to FlashLoginActivity and to
   * UsernameEncoder.
   */
  public static ExecutorService provideBackgroundExecutor(InjectorLike injector) {
    return ((DebugFlags.debug)
        ? ((InjectorLike) injector)
            .getInstance(ExecutorService.class,
                Background.class)
        : (ExecutorService) StaticBindingDispatcher
            .getBinding(InjectionKeys.BACKGROUND_EXECUTOR,
                (InjectorLike) injector));
  }

  /**
   * Passed to FlashLoginActivity by its injector.
   */
  public static DeviceInfoReporter provideAnalyticsLogger(InjectorLike injector) {
    return ((DebugFlags.debug)
        ? ((InjectorLike) injector)
            .getInstance(DeviceInfoReporter.class)
        : (DeviceInfoReporter) StaticBindingDispatcher
            .getBinding(InjectionKeys.DEVICE_INFO_REPORTER,
                (InjectorLike) injector));
  }

  /**
   * Passed to VerificationFragment, FlashLoginActivity and the LoginController built above.
   */
  public static FlashEventLogger provideAnalyticsClient(InjectorLike injector) {
    return ((DebugFlags.debug)
        ? ((InjectorLike) injector)
            .getInstance(FlashEventLogger.class)
        : (FlashEventLogger) StaticBindingDispatcher
            .getBinding(InjectionKeys.FLASH_EVENT_LOGGER,
                (InjectorLike) injector));
  }

  /**
   * Resolves the ContextScoped LoginController binding. The FlashLoginActivity and
   * VerificationFragment injectors call this method, not provideRegistrationService.
   */
  public static LoginController provideRegistrationManager(InjectorLike injector) {
    return ((DebugFlags.debug)
        ? ((InjectorLike) injector)
            .getInstance(LoginController.class)
        : (LoginController) StaticBindingDispatcher
            .getBinding(InjectionKeys.LOGIN_CONTROLLER,
                (InjectorLike) injector));
  }
}
