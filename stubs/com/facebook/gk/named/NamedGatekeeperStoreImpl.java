// Stand-in for the named gatekeeper store of the maker's gk library.
package com.facebook.gk.named;

import com.facebook.gk.store.NamedGatekeeperStore;

public class NamedGatekeeperStoreImpl implements NamedGatekeeperStore {

  private final String name;

  public NamedGatekeeperStoreImpl(String name) {
    this.name = name;
  }
}
