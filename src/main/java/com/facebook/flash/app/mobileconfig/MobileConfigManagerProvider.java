/*
 * Supplies the MobileConfigManager that MobileConfigModule binds as a singleton, built on the
 * NetworkExecutor the injector resolves.
 */
package com.facebook.flash.app.mobileconfig;

import com.facebook.flash.service.network.NetworkExecutor;
import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.Provider;
import com.facebook.inject.StaticBindingDispatcher;

/**
 * Builds the MobileConfigManager on the app's NetworkExecutor.
 */
public final class MobileConfigManagerProvider extends Provider {

  @Override
  public final Object get() {
    // With DebugFlags.debug set, the executor is looked up by class; otherwise it comes from
    // StaticBindingDispatcher under the NETWORK_EXECUTOR key.
    return new MobileConfigManager(DebugFlags.debug
        ? getInstance(NetworkExecutor.class)
        : (NetworkExecutor) StaticBindingDispatcher.getBinding(InjectionKeys.NETWORK_EXECUTOR, this));
  }
}
