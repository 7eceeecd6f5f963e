// Stand-in for the builder of the maker's gatekeeper store: it joins a gate store and a named
// store for one application context; the built object is also the store's writer.
package com.facebook.gk.store;

import android.content.Context;

public final class GatekeeperStoreBuilder implements GatekeeperWriter {

  private final Context context;
  private GatekeeperStore gatekeeperStore;
  private NamedGatekeeperStore namedGatekeeperStore;

  private GatekeeperStoreBuilder(Context context) {
    this.context = context;
  }

  public static GatekeeperStoreBuilder newBuilder(Context context) {
    return new GatekeeperStoreBuilder(context);
  }

  public GatekeeperStoreBuilder setGatekeeperStore(GatekeeperStore store) {
    this.gatekeeperStore = store;
    return this;
  }

  public GatekeeperStoreBuilder setNamedGatekeeperStore(NamedGatekeeperStore store) {
    this.namedGatekeeperStore = store;
    return this;
  }

  /**
   * Both stores must be set.
   */
  public GatekeeperStoreBuilder build() {
    if (gatekeeperStore == null || namedGatekeeperStore == null) {
      throw new IllegalStateException("GatekeeperStoreBuilder needs both stores");
    }
    return this;
  }
}
