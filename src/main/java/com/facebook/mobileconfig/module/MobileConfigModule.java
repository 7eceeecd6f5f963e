package com.facebook.mobileconfig.module;

import com.facebook.inject.AbstractModule;
import com.facebook.mobileconfig.core.MobileConfig;

import javax.inject.Provider;
import javax.inject.Singleton;

/**
 * The mobile-config client's module: one MobileConfig for the app. This module serves the api,
 * client, core, manager and module names of it.
 */
public class MobileConfigModule extends AbstractModule {

  @Override
  protected void configure() {
    getBinder().bind(MobileConfig.class).toProvider(new Provider<MobileConfig>() {
      @Override
      public MobileConfig get() {
        return new MobileConfig();
      }
    }).in(Singleton.class);
  }
}
