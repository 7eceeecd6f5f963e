package com.facebook.flash.app.mobileconfig;

import com.facebook.inject.AbstractModule;

/**
 * A module that other modules install or require by class. It binds the MobileConfigManager.
 */
public class MobileConfigModule extends AbstractModule {

  @Override
  protected void configure() {
    getBinder().bind(MobileConfigManager.class).toProvider(new MobileConfigManagerProvider())
        .inScope(javax.inject.Singleton.class);
  }
}
