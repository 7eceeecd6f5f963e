/*
 * Builds a ProcessName on each get from the ProcessInfo resolved through ProcessModule.
 */
package com.facebook.common.process;

import com.facebook.inject.AbstractProvider;

public final class ProcessNameProvider extends AbstractProvider {
  @Override
  public final Object get() {
    return createProcessName();
  }

  private ProcessName createProcessName() {
    return ProcessModule.provideProcessName(ProcessModule.getProcessInfo(this));
  }
}
