// Stand-in for the gatekeeper (feature gate) store of the maker's gk library. The app only
// creates and hands stores on; it reads no gate.
package com.facebook.gk.store;

public interface GatekeeperStore {
}
