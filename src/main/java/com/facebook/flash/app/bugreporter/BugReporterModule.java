/*
 * Provides a process-wide BugReporter built from application-scoped dependencies, plus static
 * accessors that each resolve one dependency from an injector. Each accessor chooses its path by
 * DebugFlags.debug: in debug builds it asks the injector by type, with a Background or MainThread
 * qualifier for the two executors, and otherwise it fetches a binding from StaticBindingDispatcher
 * by key and casts it. provideBugReporter builds the reporter once under a lock and passes the
 * accessors' results to its constructor.
 */
package com.facebook.flash.app.bugreporter;

import android.content.Context;

import com.facebook.flash.app.config.AppConfig;
import com.facebook.flash.app.async.Background;
import com.facebook.flash.app.async.MainThread;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.common.AppLifecycle;
import com.facebook.flash.common.AppSettings;
import com.facebook.flash.omnistore.module.ContactStore;
import com.facebook.flash.omnistore.module.MessageStore;
import com.facebook.flash.service.network.MediaCache;
import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;
import com.facebook.inject.AbstractModule;
import com.facebook.inject.InjectionRegistry;
import com.facebook.inject.InjectorLike;
import com.facebook.inject.ScopeContext;

import java.util.concurrent.ExecutorService;

public class BugReporterModule extends AbstractModule {

  /**
   * Volatile so a thread that sees it non-null outside the lock also sees the fully constructed
   * BugReporter.
   */
  private static volatile BugReporter instance;

  @Override
  protected void configure() {
    BugReporterModuleBindings.registerBindings(getBinder());
  }

  /**
   * Checks the field without locking and, when it is null, builds the reporter while holding the
   * BugReporter class lock inside a scope entered for this injector. If ScopeContext.enter returns
   * null nothing is built and the current field value, possibly still null, is returned.
   */
  public static final Object provideBugReporter(final InjectorLike injector) {
    if (instance == null) {
      synchronized (BugReporter.class) {
        ScopeContext scope = ScopeContext.enter(instance, injector);
        if (scope != null) {
          try {
            // All nine constructor arguments are resolved from the application injector rather
            // than the caller's injector, so they come from application scope whatever injector
            // the caller passed.
            InjectionRegistry applicationInjector = injector.getApplicationInjector();
            instance =
                new BugReporter(
                    provideContext(applicationInjector),
                    provideAppConfig(applicationInjector),
                    provideIoExecutor(applicationInjector),
                    provideOmnistoreStore(applicationInjector),
                    provideOmnistoreDatabase(applicationInjector),
                    provideMediaCache(applicationInjector),
                    provideNetworkState(applicationInjector),
                    provideBackgroundExecutor(applicationInjector),
                    provideAppSettings(applicationInjector));
          } finally {
            // The finally block exits the scope even when a provider or the constructor throws,
            // and the field then stays null so a later call tries again.
            scope.exit();
          }
        }
      }
    }
    return instance;
  }

  /**
   * Returns the AppLifecycle binding; ReportBugActivityInjector passes it to ReportBugActivity as
   * its second dependency.
   */
  public static AppLifecycle provideBugReportService(final InjectorLike injector) {
    return DebugFlags.debug
        ? injector.getInstance(AppLifecycle.class)
        : (AppLifecycle) StaticBindingDispatcher.getBinding(InjectionKeys.APP_LIFECYCLE, injector);
  }

  /**
   * Looks up the bound BugReporter, which BugReporterModuleBindings binds as a singleton through
   * BugReporterProvider.
   */
  public static BugReporter getBugReporter(final InjectorLike injector) {
    return DebugFlags.debug
        ? injector.getInstance(BugReporter.class)
        : (BugReporter) StaticBindingDispatcher.getBinding(InjectionKeys.BUG_REPORTER, injector);
  }

  public static AppConfig provideAppSettings(final InjectorLike injector) {
    return DebugFlags.debug
        ? injector.getInstance(AppConfig.class)
        : (AppConfig) StaticBindingDispatcher.getBinding(InjectionKeys.APP_CONFIG, injector);
  }

  /**
   * The Background qualifier picks which ExecutorService binding is returned in debug builds.
   */
  public static ExecutorService provideBackgroundExecutor(final InjectorLike injector) {
    return DebugFlags.debug
        ? injector.getInstance(ExecutorService.class, Background.class)
        : (ExecutorService)
            StaticBindingDispatcher.getBinding(InjectionKeys.BACKGROUND_EXECUTOR, injector);
  }

  public static AppSettings provideNetworkState(final InjectorLike injector) {
    return DebugFlags.debug
        ? injector.getInstance(AppSettings.class)
        : (AppSettings) StaticBindingDispatcher.getBinding(InjectionKeys.APP_SETTINGS, injector);
  }

  public static MediaCache provideMediaCache(final InjectorLike injector) {
    return DebugFlags.debug
        ? injector.getInstance(MediaCache.class)
        : (MediaCache) StaticBindingDispatcher.getBinding(InjectionKeys.MEDIA_CACHE, injector);
  }

  public static ContactStore provideOmnistoreDatabase(final InjectorLike injector) {
    return DebugFlags.debug
        ? injector.getInstance(ContactStore.class)
        : (ContactStore) StaticBindingDispatcher.getBinding(InjectionKeys.CONTACT_STORE, injector);
  }

  public static MessageStore provideOmnistoreStore(final InjectorLike injector) {
    return DebugFlags.debug
        ? injector.getInstance(MessageStore.class)
        : (MessageStore) StaticBindingDispatcher.getBinding(InjectionKeys.MESSAGE_STORE, injector);
  }

  /**
   * Uses the MainThread qualifier and the main-thread executor key; the BugReporter constructor
   * receives it as its third argument.
   */
  public static ExecutorService provideIoExecutor(final InjectorLike injector) {
    return DebugFlags.debug
        ? injector.getInstance(ExecutorService.class, MainThread.class)
        : (ExecutorService)
            StaticBindingDispatcher.getBinding(InjectionKeys.MAIN_THREAD_EXECUTOR, injector);
  }

  public static AccountManager provideAppConfig(final InjectorLike injector) {
    return DebugFlags.debug
        ? injector.getInstance(AccountManager.class)
        : (AccountManager)
            StaticBindingDispatcher.getBinding(InjectionKeys.ACCOUNT_MANAGER, injector);
  }

  public static Context provideContext(final InjectorLike injector) {
    return DebugFlags.debug
        ? injector.getInstance(Context.class)
        : (Context) StaticBindingDispatcher.getBinding(InjectionKeys.CONTEXT, injector);
  }
}
