package com.facebook.tigon.oktigon;

import okhttp3.OkHttpClient;

import com.facebook.inject.Binder;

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
  }
}
