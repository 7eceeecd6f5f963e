// Stands in for the maker's Tigon engine's holder of a native HTTP service. There is no native
// engine in this build; requests go through OkHttp (see AbstractOkTigonService).
package com.facebook.tigon.iface;

import com.facebook.jni.HybridData;

public class TigonServiceHolder {
  private final HybridData hybridData;

  protected TigonServiceHolder(HybridData hybridData) {
    this.hybridData = hybridData;
  }
}
