/*
 * Declares the modules that the client's dependencies come from and binds OmnistoreClient to
 * OmnistoreClientProvider in singleton scope, so the injector hands out one shared client.
 */
package com.facebook.flash.omnistore.client;

import com.facebook.inject.Binder;
import com.facebook.flash.app.async.ExecutorModule;
import com.facebook.flash.common.FlashCommonModule;
import com.facebook.flash.omnistore.OmnistoreModule;

final class OmnistoreClientBindings {
  static void registerBindings(final Binder binder) {

    binder.require(ExecutorModule.class);
    binder.require(FlashCommonModule.class);
    binder.require(OmnistoreModule.class);
    binder.require(com.facebook.inject.InjectorModule.class);

    binder.bind(OmnistoreClient.class)
            .toProvider(new OmnistoreClientProvider())
            .in(javax.inject.Singleton.class);

  }
}
