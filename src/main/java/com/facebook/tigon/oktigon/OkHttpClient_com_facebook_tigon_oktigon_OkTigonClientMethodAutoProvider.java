/*
 * On each get, looks up SocketConfig through OkTigonModule with itself as the injector and builds
 * a new client with getOkHttpClient.
 */
package com.facebook.tigon.oktigon;

import okhttp3.OkHttpClient;

import com.facebook.inject.Provider;

public class OkHttpClient_com_facebook_tigon_oktigon_OkTigonClientMethodAutoProvider extends Provider<OkHttpClient> {
  @Override
  public OkHttpClient get(){
    return OkTigonModule.getOkHttpClient(OkTigonModule.$ul_$xXXcom_facebook_http_config_SocketConfig$xXXACCESS_METHOD(this));
  }
}
