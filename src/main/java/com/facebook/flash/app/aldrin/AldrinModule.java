package com.facebook.flash.app.aldrin;

import com.facebook.inject.AbstractModule;
import com.facebook.inject.Provider;

import javax.inject.Singleton;

/**
 * A module that other modules install or require by class. It binds the one AldrinClient.
 */
public class AldrinModule extends AbstractModule {

  @Override
  protected void configure() {
    getBinder().bind(AldrinClient.class).toProvider(new Provider<AldrinClient>() {
      @Override
      public AldrinClient get() {
        return new AldrinClient();
      }
    }).in(Singleton.class);
  }
}
