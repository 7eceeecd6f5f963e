/*
 * Module whose configure hands its binder to HttpBindings. It also offers static factories that
 * the providers call: createHttpClient returns a new DefaultHttpClient each time, and
 * getSettingsKey builds a settings key from the app configuration's environment.
 */
package com.facebook.flash.app.http;

import com.facebook.base.app.AppContext;
import com.facebook.inject.AbstractModule;
import com.facebook.inject.Injector;
import com.facebook.flash.app.config.AppConfig;
import com.facebook.http.client.HttpClient;
import com.facebook.http.module.SettingsKey;
import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;

/** Binds the HTTP client and the settings key derived from the app configuration. */
public class HttpModule extends AbstractModule {

  public static final Object getHttpClient() {
    return createHttpClient();
  }

  public static final Object getHttpClientFrom(Injector injector) {
    return getSettingsKey(getAppSettings(injector));
  }

  /**
   * When DebugFlags.debug is set, AppConfig is looked up by class through the injector; otherwise
   * it comes from StaticBindingDispatcher under the APP_CONFIG key.
   */
  public static AppConfig getAppSettings(Injector injector) {
    return (AppConfig)
        (DebugFlags.debug
            ? injector.getInstance(AppConfig.class)
            : StaticBindingDispatcher.getBinding(InjectionKeys.APP_CONFIG, injector));
  }

  static HttpClient createHttpClient() {
    return new DefaultHttpClient();
  }

  @SettingsKey
  static String getSettingsKey(AppConfig appSettings) {
    // Asks the config for its environment in the current AppContext and returns its toString form;
    // a null environment would throw NullPointerException.
    return appSettings.getEnvironment(AppContext.get()).toString();
  }

  @Override
  protected void configure() {
    HttpBindings.bind(getBinder());
  }
}
