/*
 * Serves the DefaultAppConfig binding. Each get call builds a new instance through the byte-tagged
 * constructor, and singleton scope comes from ConfigBindings.
 */
package com.facebook.flash.app.config;

import com.facebook.inject.Provider;

public final class DefaultAppConfigProvider extends Provider {

  @Override
  public final Object get() {
    return createDefaultAppConfig();
  }

  private static DefaultAppConfig createDefaultAppConfig() {
    return new DefaultAppConfig((byte) 0);
  }
}
