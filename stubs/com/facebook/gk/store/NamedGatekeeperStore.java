// Stand-in for the named gatekeeper store of the maker's gk library.
package com.facebook.gk.store;

public interface NamedGatekeeperStore {
}
