/*
 * Builds a new ProcessInfoProvider on every get, resolving its dependencies through ProcessModule;
 * ProcessBindings gives this binding singleton scope.
 */
package com.facebook.common.process;

import com.facebook.inject.AbstractProvider;

public final class ProcessInfoProviderProvider extends AbstractProvider {
  @Override
  public final Object get() {
    return createInstance();
  }

  private ProcessInfoProvider createInstance() {
    return new ProcessInfoProvider(
        ProcessModule.getContext(this),
        ProcessModule.getActivityManager(this),
        ProcessModule.getPidProvider(this),
        (byte) 0);
  }
}
