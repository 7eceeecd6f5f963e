package com.facebook.mobileconfig.module;

import com.facebook.inject.AbstractModule;
import com.facebook.inject.InjectorLike;
import com.facebook.inject.SingletonScope;
import com.facebook.mobileconfig.core.MobileConfig;

/**
 * Holds the app's single MobileConfig client, which the modules read their parameters from.
 */
public class MobileConfigModule extends AbstractModule {

  private static volatile MobileConfig mobileConfig;

  @Override
  protected void configure() {
  }

  /**
   * Double-checked creation of the single MobileConfig.
   */
  public static final Object provideMobileConfigFactory(InjectorLike injector) {
    if (mobileConfig == null) {
      synchronized (MobileConfig.class) {
        SingletonScope scope = SingletonScope.enter(mobileConfig, injector);
        if (scope != null) {
          try {
            mobileConfig = new MobileConfig();
          } finally {
            scope.exit();
          }
        }
      }
    }
    return mobileConfig;
  }
}
