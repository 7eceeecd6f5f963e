/*
 * Supplies the @SettingsKey string by reading AppConfig with the provider itself as the injector
 * and turning its environment into text through HttpModule.
 */
package com.facebook.flash.app.http;

import com.facebook.inject.Provider;

public final class StringProvider extends Provider {

  @Override
  public final Object get() {
    return getSettingsKey();
  }

  private String getSettingsKey() {
    return HttpModule.getSettingsKey(HttpModule.getAppSettings(this));
  }
}
