// Stand-in for the write side of the maker's gatekeeper store.
package com.facebook.gk.store;

public interface GatekeeperWriter {
}
