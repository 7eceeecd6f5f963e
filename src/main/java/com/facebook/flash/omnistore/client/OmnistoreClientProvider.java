/*
 * Builds a new OmnistoreClient on each get call and passes itself as the injector; the trailing
 * zero byte only selects the constructor that ignores it.
 */
package com.facebook.flash.omnistore.client;

import com.facebook.inject.Provider;

public final class OmnistoreClientProvider extends Provider {

  @Override
  public final Object get() {
    return createClient();
  }

  private OmnistoreClient createClient() {
    return new OmnistoreClient(
            OmnistoreClientModule.getOmnistoreManager(this),
            OmnistoreClientModule.getBackgroundExecutor(this),
            (byte) 0
    );
  }
}
