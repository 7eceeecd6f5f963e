/*
 * Wires the HTTP layer into the injector. It installs the config, common, network, HTTP core,
 * injector and OkTigon modules, then binds the cache, client and settings key to the providers in
 * this package. HttpModule.configure calls bind with its own binder.
 */
package com.facebook.flash.app.http;

import okhttp3.OkHttpClient;

import com.facebook.inject.Binder;
import com.facebook.inject.InjectorModule;
import com.facebook.flash.app.config.ConfigModule;
import com.facebook.flash.common.CommonSettings;
import com.facebook.flash.common.FlashCommonModule;
import com.facebook.flash.service.network.FlashServiceNetworkModule;
import com.facebook.http.client.HttpCache;
import com.facebook.http.client.HttpClient;
import com.facebook.http.module.HttpCoreModule;
import com.facebook.http.module.SettingsKey;
import com.facebook.tigon.oktigon.OkTigonClient;
import com.facebook.tigon.oktigon.OkTigonModule;

/**
 * Defines the core HTTP bindings.
 */
final class HttpBindings {

  static void bind(Binder binder) {
    binder.install(ConfigModule.class);
    binder.install(FlashCommonModule.class);
    binder.install(FlashServiceNetworkModule.class);
    binder.install(HttpCoreModule.class);
    binder.install(InjectorModule.class);
    binder.install(OkTigonModule.class);

    // HttpCache injections resolve to null, since NullCacheProvider returns nothing else.
    binder.bind(HttpCache.class).toProvider(new NullCacheProvider());
    binder.bind(HttpClient.class).toProvider(new HttpClientProvider());
    binder.bind(String.class).annotatedWith(SettingsKey.class).toProvider(new StringProvider());
    // Aliases the OkTigonClient-qualified OkHttpClient to whatever OkHttpClient is bound under
    // CommonSettings, so both requests share that one binding.
    binder.bind(OkHttpClient.class).annotatedWith(OkTigonClient.class).toKey(OkHttpClient.class, CommonSettings.class);
  }
}
