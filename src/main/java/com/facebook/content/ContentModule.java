/*
 * Configures the content package's bindings and supplies the static factories and lookups called
 * by its generated providers; configure hands the binder to ContentBindings. Four volatile static
 * fields each cache one singleton, created lazily under a lock on the built class and a
 * SingletonScope, with dependencies taken from the application injector. The remaining helpers
 * branch on DebugFlags.debug: debug builds ask the injector by type and qualifier, and other
 * builds use StaticBindingDispatcher or static provider, lazy and singleton-binding wrappers keyed
 * by InjectionKeys.
 */
package com.facebook.content;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.facebook.analytics2.logger.AnalyticsLogger;
import com.facebook.common.android.ContentAuthority;
import com.facebook.common.process.ProcessInfo;
import com.facebook.common.support.helper.HelperDependency;
import com.facebook.common.time.SystemClock;
import com.facebook.inject.ApplicationInjector;
import com.facebook.inject.InjectorLike;
import com.facebook.inject.Lazy;
import com.facebook.inject.ModuleBase;
import com.facebook.inject.SingletonScope;
import com.facebook.inject.StaticLazy;
import com.facebook.inject.StaticProvider;
import com.facebook.inject.StaticSingletonBinding;
import com.facebook.gk.sessionless.Sessionless;
import com.facebook.gk.store.GatekeeperStore;
import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;
import com.facebook.testing.annotations.KeepForTesting;

import javax.inject.Provider;

@KeepForTesting
public class ContentModule extends ModuleBase {
  /**
   * Cached IntentSanitizer singleton, filled by getInstance_com_facebook_content_IntentSanitizer.
   */
  private static volatile IntentSanitizer contentAnalyticsHolder;
  /**
   * Cached DataSourceHolder singleton, filled by
   * getInstance_com_facebook_content_DataSourceHolder.
   */
  private static volatile DataSourceHolder contentHolder;
  /**
   * Cached ApplicationInfoHolder singleton, filled by
   * getInstance_com_facebook_content_ApplicationInfoHolder.
   */
  private static volatile ApplicationInfoHolder applicationInfoHolder;
  /**
   * Cached SecureContextHelperImpl singleton, filled by
   * newInstance_com_facebook_content_SecureContextHelperImpl.
   */
  private static volatile SecureContextHelperImpl contentCoordinator;

  /**
   * Resolves through the injector's getInstance whatever DebugFlags.debug holds, so tests get
   * whatever is bound for SecureContextHelper.
   */
  @KeepForTesting
  public static SecureContextHelper getInstanceForTest_SecureContextHelper(ApplicationInjector inj) {
    return inj.getInstance(SecureContextHelper.class);
  }

  @Override
  protected void configure() {
    ContentBindings.bindModules(getBinder());
  }

  /**
   * Unscoped: each call returns a new ExternalLaunchHandler.
   */
  public static final Object newInstance_com_facebook_content_ExternalLaunchHandler() {
    return new ExternalLaunchHandler();
  }

  public static final Object
      getInstance_com_facebook_content_ApplicationInfoHolder(InjectorLike injector) {
    // This is double-checked creation. The unlocked null test avoids locking once the holder
    // exists, and the volatile field publishes the fully built object to other threads. The holder
    // is built only when SingletonScope.enter returns a scope; exit in the finally block leaves
    // that scope even if a lookup or the constructor throws. If enter returns null, the current
    // field value, possibly null, is returned.
    if (applicationInfoHolder == null) {
      synchronized (ApplicationInfoHolder.class) {
        SingletonScope unused = SingletonScope.enter(
            applicationInfoHolder, injector);
        if (unused != null) {
          try {
            // Dependencies come from the application injector, not from the injector passed in.
            ApplicationInjector injector_ContentModule_ATTHSM = injector
                .getApplicationInjector();
            applicationInfoHolder = new ApplicationInfoHolder(
                ContentModule.getPackageManager(injector_ContentModule_ATTHSM),
                ContentModule.getApplicationInfo(injector_ContentModule_ATTHSM));
          } finally {
            unused.exit();
          }
        }
      }
    }
    return applicationInfoHolder;
  }

  /**
   * Creates the {@link IntentSanitizer} singleton.
   */
  public static final Object
      getInstance_com_facebook_content_IntentSanitizer(InjectorLike injector) {
    // Same double-checked and SingletonScope pattern as the ApplicationInfoHolder factory; the
    // sanitizer gets the AnalyticsLogger resolved from the application injector.
    if (contentAnalyticsHolder == null) {
      synchronized (IntentSanitizer.class) {
        SingletonScope unused = SingletonScope.enter(
            contentAnalyticsHolder, injector);
        if (unused != null) {
          try {
            ApplicationInjector injector_ContentModule_ATTHSM = injector
                .getApplicationInjector();
            contentAnalyticsHolder = new IntentSanitizer(
                ContentModule.getAnalytics(injector_ContentModule_ATTHSM));
          } finally {
            unused.exit();
          }
        }
      }
    }
    return contentAnalyticsHolder;
  }

  public static final Object
      getInstance_com_facebook_content_DataSourceHolder(InjectorLike injector) {
    // Same creation pattern; the holder receives the SystemClock resolved from the application
    // injector.
    if (contentHolder == null) {
      synchronized (DataSourceHolder.class) {
        SingletonScope unused = SingletonScope.enter(contentHolder,
            injector);
        if (unused != null) {
          try {
            ApplicationInjector injector_ContentModule_ATTHSM = injector
                .getApplicationInjector();
            contentHolder = new DataSourceHolder(
                ContentModule.getSystemClock(injector_ContentModule_ATTHSM));
          } finally {
            unused.exit();
          }
        }
      }
    }
    return contentHolder;
  }

  /**
   * Creates the {@link SecureContextHelperImpl} singleton.
   */
  public static final Object newInstance_com_facebook_content_SecureContextHelperImpl(
      InjectorLike injector) {
    // Same creation pattern. The ten constructor arguments are order-sensitive, so check what each
    // helper returns before reordering them. getLazyHandlers gives the LauncherFilter set
    // qualified by ExternalLaunchers, and getLazyReceivers the set qualified by ContentQualifier.
    // getLazyFilters gives the IntentLauncher set, getLazyListeners the IntentHandler set,
    // getLazyMetadata the SanitizingIntentLauncher and getLazyContentDependency the
    // ExternalLaunchHandler. Every argument except the content authority is passed as a Lazy
    // wrapper rather than a resolved instance.
    if (contentCoordinator == null) {
      synchronized (SecureContextHelperImpl.class) {
        SingletonScope binderThreadSafe_injector = SingletonScope.enter(
            contentCoordinator, injector);
        if (binderThreadSafe_injector != null) {
          try {
            ApplicationInjector injector_ContentModule_ATTHSM = injector
                .getApplicationInjector();
            contentCoordinator = new SecureContextHelperImpl(
                ContentModule.getContentAuthority(injector_ContentModule_ATTHSM),
                ContentModule.getLazyApplicationInfoHolder(injector_ContentModule_ATTHSM),
                ContentModule.getLazyAnalytics(injector_ContentModule_ATTHSM),
                ContentModule.getLazyHandlers(injector_ContentModule_ATTHSM),
                ContentModule.getLazyReceivers(injector_ContentModule_ATTHSM),
                ContentModule.getLazyFilters(injector_ContentModule_ATTHSM),
                ContentModule.getLazyListeners(injector_ContentModule_ATTHSM),
                ContentModule.getLazyMetadata(injector_ContentModule_ATTHSM),
                ContentModule.getLazyContentDependency(injector_ContentModule_ATTHSM),
                ContentModule.getLazyDependency(injector_ContentModule_ATTHSM));
          } finally {
            binderThreadSafe_injector.exit();
          }
        }
      }
    }
    return contentCoordinator;
  }

  /**
   * Unscoped: each call wraps the IntentSanitizer, looked up through the caller's injector, in a
   * new SanitizingIntentLauncher.
   */
  public static final Object
      getInstance_com_facebook_content_SanitizingIntentLauncher(InjectorLike injector) {
    return new SanitizingIntentLauncher(ContentModule
        .getContentAnalyticsInstance(injector));
  }

  /**
   * Returns a Provider, so callers fetch the AnalyticsLogger through get; both target injectors in
   * this package use it.
   */
  public static Provider getAnalyticsProvider(InjectorLike binder) {
    if (DebugFlags.debug) {
      return binder.getProvider(AnalyticsLogger.class);
    } else {
      return new StaticProvider<AnalyticsLogger>(InjectionKeys.ANALYTICS_LOGGER, binder);
    }
  }

  /**
   * Release builds wrap DATA_SOURCE_HOLDER in a StaticSingletonBinding instead of the
   * StaticProvider used for other keys.
   */
  public static Provider getContentStoreProvider(InjectorLike binder) {
    if (DebugFlags.debug) {
      return binder.getProvider(DataSourceHolder.class);
    } else {
      return new StaticSingletonBinding<DataSourceHolder>(
          InjectionKeys.DATA_SOURCE_HOLDER,
          binder);
    }
  }

  public static Provider getSecureContextHelperProvider(InjectorLike binder) {
    if (DebugFlags.debug) {
      return binder.getProvider(SecureContextHelper.class);
    } else {
      return new StaticProvider<SecureContextHelper>(
          InjectionKeys.SECURE_CONTEXT_HELPER,
          binder);
    }
  }

  /**
   * Same lookup as ProcessModule.getProcessInfo; ContentPackageInfoProvider uses this copy.
   */
  public static ProcessInfo getProcessInfo(InjectorLike binder) {
    if (DebugFlags.debug) {
      return binder.getInstance(ProcessInfo.class);
    } else {
      return (ProcessInfo) StaticBindingDispatcher.getBinding(
          InjectionKeys.PROCESS_INFO,
          binder);
    }
  }

  /**
   * Resolves the AnalyticsLogger at once, whereas getAnalyticsProvider and getLazyAnalytics return
   * wrappers around the same binding.
   */
  public static AnalyticsLogger getAnalytics(InjectorLike binder) {
    if (DebugFlags.debug) {
      return binder
          .getInstance(AnalyticsLogger.class);
    } else {
      return (AnalyticsLogger) StaticBindingDispatcher
          .getBinding(InjectionKeys.ANALYTICS_LOGGER, binder);
    }
  }

  public static GatekeeperStore getGatekeeperStore(InjectorLike binder) {
    if (DebugFlags.debug) {
      return binder.getInstance(
          GatekeeperStore.class,
          Sessionless.class);
    } else {
      return (GatekeeperStore) StaticBindingDispatcher.getBinding(
          InjectionKeys.SESSIONLESS_GATEKEEPER_STORE,
          binder);
    }
  }

  /**
   * Called by the DataSourceHolder singleton factory.
   */
  public static SystemClock getSystemClock(InjectorLike binder) {
    if (DebugFlags.debug) {
      return binder
          .getInstance(SystemClock.class);
    } else {
      return (SystemClock) StaticBindingDispatcher
          .getBinding(InjectionKeys.SYSTEM_CLOCK, binder);
    }
  }

  /**
   * Lazy HelperDependency, the last SecureContextHelperImpl argument.
   */
  public static Lazy
      getLazyDependency(InjectorLike binder) {
    if (DebugFlags.debug) {
      return binder
          .getLazy(HelperDependency.class);
    } else {
      return new StaticLazy<HelperDependency>(
          InjectionKeys.HELPER_DEPENDENCY,
          binder);
    }
  }

  /**
   * Lazy ExternalLaunchHandler, the ninth SecureContextHelperImpl argument.
   */
  public static Lazy getLazyContentDependency(InjectorLike binder) {
    if (DebugFlags.debug) {
      return binder.getLazy(ExternalLaunchHandler.class);
    } else {
      return new StaticLazy<ExternalLaunchHandler>(
          InjectionKeys.EXTERNAL_LAUNCH_HANDLER,
          binder);
    }
  }

  /**
   * Lazy SanitizingIntentLauncher, the eighth SecureContextHelperImpl argument.
   */
  public static Lazy getLazyMetadata(InjectorLike binder) {
    if (DebugFlags.debug) {
      return binder.getLazy(SanitizingIntentLauncher.class);
    } else {
      return new StaticLazy<SanitizingIntentLauncher>(
          InjectionKeys.SANITIZING_INTENT_LAUNCHER,
          binder);
    }
  }

  /**
   * Lazy set of IntentHandler bindings; release builds use StaticLazy's diamond form with the
   * INTENT_HANDLER_SET key.
   */
  public static Lazy getLazyListeners(InjectorLike binder) {
    if (DebugFlags.debug) {
      return binder
          .getLazySet(IntentHandler.class);
    } else {
      return new
          StaticLazy<>(
              InjectionKeys.INTENT_HANDLER_SET,
              binder);
    }
  }

  /**
   * Lazy set of IntentLauncher bindings, keyed by INTENT_LAUNCHER_SET in release builds.
   */
  public static Lazy getLazyFilters(InjectorLike binder) {
    if (DebugFlags.debug) {
      return binder.getLazySet(IntentLauncher.class);
    } else {
      return new
          StaticLazy<>(
              InjectionKeys.INTENT_LAUNCHER_SET,
              binder);
    }
  }

  /**
   * Returns the LauncherFilter set qualified by ContentQualifier; getLazyHandlers returns the set
   * with the ExternalLaunchers qualifier, and only the qualifier separates the two.
   */
  public static Lazy getLazyReceivers(InjectorLike binder) {
    if (DebugFlags.debug) {
      return binder.getLazySet(
          LauncherFilter.class,
          ContentQualifier.class);
    } else {
      return new
          StaticLazy<>(
              InjectionKeys.CONTENT_LAUNCHER_FILTER_SET,
              binder);
    }
  }

  public static Lazy getLazyHandlers(InjectorLike binder) {
    if (DebugFlags.debug) {
      return binder.getLazySet(
          LauncherFilter.class,
          ExternalLaunchers.class);
    } else {
      return new
          StaticLazy<>(
              InjectionKeys.EXTERNAL_LAUNCHER_FILTER_SET,
              binder);
    }
  }

  /**
   * Lazy AnalyticsLogger using the same ANALYTICS_LOGGER key as getAnalytics and
   * getAnalyticsProvider.
   */
  public static Lazy getLazyAnalytics(InjectorLike binder) {
    if (DebugFlags.debug) {
      return binder
          .getLazy(AnalyticsLogger.class);
    } else {
      return new
          StaticLazy<AnalyticsLogger>(InjectionKeys.ANALYTICS_LOGGER, binder);
    }
  }

  /**
   * Release builds return a StaticSingletonBinding; getContentStoreProvider returns that wrapper
   * type as a Provider, and here it serves as a Lazy.
   */
  public static Lazy
      getLazyApplicationInfoHolder(InjectorLike binder) {
    if (DebugFlags.debug) {
      return binder.getLazy(ApplicationInfoHolder.class);
    } else {
      return new StaticSingletonBinding<ApplicationInfoHolder>(
          InjectionKeys.APPLICATION_INFO_HOLDER,
          binder);
    }
  }

  /**
   * The authority is a String bound with the ContentAuthority qualifier; it is the only
   * SecureContextHelperImpl argument resolved eagerly.
   */
  public static String getContentAuthority(InjectorLike binder) {
    if (DebugFlags.debug) {
      return binder.getInstance(String.class, ContentAuthority.class);
    } else {
      return (String) StaticBindingDispatcher.getBinding(
          InjectionKeys.CONTENT_AUTHORITY,
          binder);
    }
  }

  /**
   * Feeds the unscoped SanitizingIntentLauncher factory.
   */
  public static IntentSanitizer getContentAnalyticsInstance(InjectorLike binder) {
    if (DebugFlags.debug) {
      return binder
          .getInstance(IntentSanitizer.class);
    } else {
      return (IntentSanitizer) StaticBindingDispatcher.getBinding(
          InjectionKeys.INTENT_SANITIZER,
          binder);
    }
  }

  public static Context getContext(InjectorLike binder) {
    if (DebugFlags.debug) {
      return binder.getInstance(Context.class);
    } else {
      return (Context) StaticBindingDispatcher.getBinding(
          InjectionKeys.CONTEXT,
          binder);
    }
  }

  public static ApplicationInfo getApplicationInfo(InjectorLike binder) {
    if (DebugFlags.debug) {
      return binder.getInstance(ApplicationInfo.class);
    } else {
      return (ApplicationInfo) StaticBindingDispatcher.getBinding(
          InjectionKeys.APPLICATION_INFO,
          binder);
    }
  }

  /**
   * Feeds the ApplicationInfoHolder singleton factory, ApplicationInfoHolderProvider and
   * ContentPackageInfoProvider.
   */
  public static PackageManager getPackageManager(InjectorLike binder) {
    if (DebugFlags.debug) {
      return binder.getInstance(PackageManager.class);
    } else {
      return (PackageManager) StaticBindingDispatcher.getBinding(
          InjectionKeys.PACKAGE_MANAGER,
          binder);
    }
  }
}
