/*
 * Registers the @Sessionless gatekeeper keys on the binder passed to registerBindings. Store,
 * named store and builder each get a provider that calls a static GkSessionlessModule getter with
 * the provider's injector, held in singleton scope. The writer key gets no provider of its own and
 * is linked to the builder key instead.
 */
package com.facebook.gk.sessionless;

import com.facebook.gk.store.GatekeeperStore;
import com.facebook.gk.store.GatekeeperStoreBuilder;
import com.facebook.gk.store.GatekeeperWriter;
import com.facebook.gk.store.NamedGatekeeperStore;
import com.facebook.inject.Binder;
import com.facebook.inject.Provider;

import javax.inject.Singleton;

/**
 * The @Sessionless gatekeeper bindings; each provider asks the module's singleton getter. The
 * writer is the built store.
 */
final class GkSessionlessModuleBindings {

  private GkSessionlessModuleBindings() {}

  static void registerBindings(Binder binder) {
    // Each anonymous provider only forwards to the module getter, so building and wiring stay in
    // GkSessionlessModule; the Singleton scope keeps the first instance for later requests.
    binder.bind(GatekeeperStore.class).annotatedWith(Sessionless.class)
        .toProvider(new Provider<Object>() {
          @Override
          public Object get() {
            return GkSessionlessModule.getGatekeeperStore(getInjector());
          }
        }).in(Singleton.class);
    binder.bind(NamedGatekeeperStore.class).annotatedWith(Sessionless.class)
        .toProvider(new Provider<Object>() {
          @Override
          public Object get() {
            return GkSessionlessModule.getSessionlessStore(getInjector());
          }
        }).in(Singleton.class);
    // The writer link at the end of this method points at this key, so writer requests are served
    // through this builder binding.
    binder.bind(GatekeeperStoreBuilder.class).annotatedWith(Sessionless.class)
        .toProvider(new Provider<Object>() {
          @Override
          public Object get() {
            return GkSessionlessModule.getGatekeeperStoreImpl(getInjector());
          }
        }).in(Singleton.class);
    // Linked to the qualified builder key, so the qualifier must be repeated here; without it the
    // link would target an unqualified builder binding.
    binder.bind(GatekeeperWriter.class).annotatedWith(Sessionless.class)
        .to(GatekeeperStoreBuilder.class, Sessionless.class);
  }
}
