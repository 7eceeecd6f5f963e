package com.facebook.tigon.oktigon;

import b.af;

import com.facebook.inject.Provider;

public class OkHttpClient_com_facebook_tigon_oktigon_OkTigonClientMethodAutoProvider extends Provider<af> {
  @Override
  public af get(){
    // Each get() builds a new client, unlike the cached OkTigonModule factory method.
    return OkTigonModule.getOkHttpClient(OkTigonModule.$ul_$xXXcom_facebook_http_config_SocketConfig$xXXACCESS_METHOD(this));
  }
}
