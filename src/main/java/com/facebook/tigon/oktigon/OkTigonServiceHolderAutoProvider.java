/*
 * Builds a new OkTigonServiceHolder on each get around the service OkTigonModule resolves, with
 * itself as the injector.
 */
package com.facebook.tigon.oktigon;

import com.facebook.inject.Provider;

public class OkTigonServiceHolderAutoProvider extends Provider<OkTigonServiceHolder> {
  @Override
  public OkTigonServiceHolder get(){
    return new OkTigonServiceHolder(OkTigonModule.$ul_$xXXcom_facebook_tigon_oktigon_OkTigonService$xXXACCESS_METHOD(this));
  }
}
