/*
 * Installs the analytics bindings and offers static factories for the five constructor arguments
 * of AnalyticsManager. Each factory asks the injector by class when DebugFlags.debug is set.
 * Otherwise it casts the StaticBindingDispatcher binding stored under an InjectionKeys constant.
 */
package com.facebook.flash.app.xanalytics;

import android.content.Context;

import com.facebook.inject.AbstractModule;
import com.facebook.inject.InjectorLike;
import com.facebook.flash.app.config.AppConfig;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.common.AssetVersion;
import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;
import com.facebook.tigon.oktigon.OkTigonServiceHolder;

public class AnalyticsModule extends AbstractModule {

  @Override
  protected void configure() {
    AnalyticsBindings.configureBindings(this.getBinder());
  }

  /**
   * Constructs AnalyticsManager exactly as AnalyticsManagerProvider does, so each call runs
   * another native init and starts another scheduler.
   */
  public static final Object provideAnalyticsManager(InjectorLike injector) {
    return new AnalyticsManager(
        provideAnalyticsContext(injector),
        provideCommonStore(injector),
        provideCommonStoreBg(injector),
        provideTigonService(injector),
        provideAnalyticsConfig(injector));
  }

  /*
   * Dependency injection boilerplate.
   */

  public static Context provideAnalyticsContext(InjectorLike injector) {
    // Uses the same CONTEXT key that InternalSettingsModule.provideAppContext reads outside debug.
    return (DebugFlags.debug
        ? injector.getInstance(Context.class)
        : (Context) StaticBindingDispatcher.getBinding(
            InjectionKeys.CONTEXT,
            injector));
  }

  public static AccountManager provideCommonStore(InjectorLike injector) {
    return (DebugFlags.debug
        ? injector.getInstance(AccountManager.class)
        : (AccountManager) StaticBindingDispatcher.getBinding(InjectionKeys.ACCOUNT_MANAGER,
            injector));
  }

  /**
   * Returns the AssetVersion whose version id AnalyticsManager reports as its first property.
   */
  public static AssetVersion provideCommonStoreBg(InjectorLike injector) {
    return (DebugFlags.debug
        ? injector.getInstance(AssetVersion.class)
        : (AssetVersion) StaticBindingDispatcher.getBinding(InjectionKeys.ASSET_VERSION,
            injector));
  }

  /**
   * This Tigon service holder is handed to the native network setup through setTigonServiceHolder.
   */
  public static OkTigonServiceHolder provideTigonService(InjectorLike injector) {
    return (DebugFlags.debug
        ? injector.getInstance(OkTigonServiceHolder.class)
        : (OkTigonServiceHolder) StaticBindingDispatcher.getBinding(InjectionKeys.OK_TIGON_SERVICE_HOLDER,
            injector));
  }

  /**
   * AppConfig supplies the graph host used in the native init parameters.
   */
  public static AppConfig provideAnalyticsConfig(InjectorLike injector) {
    return (DebugFlags.debug
        ? injector.getInstance(AppConfig.class)
        : (AppConfig) StaticBindingDispatcher.getBinding(InjectionKeys.APP_CONFIG,
            injector));
  }

}
