/*
 * Holds a GatekeeperStore qualified by @Sessionless, assigned through the package-level static
 * setter rather than a constructor.
 */
package com.facebook.content;

import com.facebook.gk.sessionless.Sessionless;
import com.facebook.gk.store.GatekeeperStore;

/**
 * Base class for first-party ContentProviders.
 */
public abstract class FirstPartySecureContentProvider extends BaseContentProvider {

  @Sessionless
  GatekeeperStore gatekeeperStore;

  static void setGatekeeperStore(FirstPartySecureContentProvider provider,
      GatekeeperStore gatekeeperStore) {
    provider.gatekeeperStore = gatekeeperStore;
  }
}
