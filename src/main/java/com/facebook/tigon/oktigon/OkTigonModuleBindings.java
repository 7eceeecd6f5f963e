package com.facebook.tigon.oktigon;

import android.content.Context;

import okhttp3.OkHttpClient;

import com.facebook.flash.common.FlashConfigSource;
import com.facebook.http.annotations.UserAgentString;
import com.facebook.http.config.SocketConfig;
import com.facebook.inject.Binder;
import com.facebook.inject.Provider;

import javax.inject.Singleton;

/**
 * The class-keyed bindings of OkTigonModule: its OkHttpClient, the service and the holder, each
 * one per injector.
 */
final class OkTigonModuleBindings {

  private OkTigonModuleBindings() {
  }

  static void bind(Binder binder) {
    binder.bind(OkHttpClient.class).annotatedWith(OkTigonClient.class)
        .toProvider(new OkHttpClient_com_facebook_tigon_oktigon_OkTigonClientMethodAutoProvider())
        .in(Singleton.class);
    binder.bind(OkTigonService.class).toProvider(new OkTigonServiceAutoProvider())
        .in(Singleton.class);
    binder.bind(OkTigonServiceHolder.class).toProvider(new OkTigonServiceHolderAutoProvider())
        .in(Singleton.class);
    // What the client takes from outside: its socket settings, and the app's User-Agent (the
    // environment string that the web view sends too).
    binder.bind(SocketConfig.class).toProvider(new Provider<SocketConfig>() {
      @Override
      public SocketConfig get() {
        return new SocketConfig();
      }
    }).in(Singleton.class);
    binder.bind(String.class).annotatedWith(UserAgentString.class).toProvider(new Provider<String>() {
      @Override
      public String get() {
        return FlashConfigSource.fromContext(getInstance(Context.class)).toString();
      }
    }).in(Singleton.class);
  }
}
