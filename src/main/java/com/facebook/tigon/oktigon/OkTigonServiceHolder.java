/*
 * Hands an OkTigonService to native code: initHybrid, a native method resolved from the oktigon
 * library loaded at class initialization, returns the HybridData passed to the TigonServiceHolder
 * base.
 */
package com.facebook.tigon.oktigon;

import com.facebook.inject.Injector;
import com.facebook.jni.HybridData;
import com.facebook.soloader.SoLoader;
import com.facebook.tigon.iface.TigonServiceHolder;

import javax.inject.Singleton;

@Singleton
public class OkTigonServiceHolder extends TigonServiceHolder {
  static {
    SoLoader.loadLibrary("oktigon");
  }

  public OkTigonServiceHolder(OkTigonService tigonService) {
    super(initHybrid(tigonService));
  }

  public OkTigonServiceHolder(Injector injector, OkTigonService tigonService) {
    super(initHybrid(tigonService));
  }

  private static native HybridData initHybrid(OkTigonService okTigonService);
}
