/*
 * Serves the VideoStitcherConfig binding, building a new instance per get call from the
 * MobileConfig that ConfigModule resolves through this provider.
 */
package com.facebook.flash.app.config;

import com.facebook.inject.Provider;

public final class VideoStitcherConfigProvider extends Provider {

  @Override
  public final Object get() {
    return createVideoStitcherConfig();
  }

  private VideoStitcherConfig createVideoStitcherConfig() {
    return new VideoStitcherConfig(ConfigModule.provideMobileConfig(this), (byte) 0);
  }
}
