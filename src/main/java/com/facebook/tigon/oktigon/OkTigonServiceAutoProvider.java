/*
 * Creates a new OkTigonService on each get, resolving the @OkTigonClient client and the user-agent
 * string through OkTigonModule with itself as the injector.
 */
package com.facebook.tigon.oktigon;

import com.facebook.inject.Provider;

public class OkTigonServiceAutoProvider extends Provider<OkTigonService> {
  @Override
  public OkTigonService get(){
    return new OkTigonService(OkTigonModule.$ul_$xXXokhttp3_OkHttpClient$xXXcom_facebook_tigon_oktigon_OkTigonClient$xXXACCESS_METHOD(this), OkTigonModule.$ul_$xXXjava_lang_String$xXXcom_facebook_http_annotations_UserAgentString$xXXACCESS_METHOD(this));
  }
}
