/*
 * Supplies the current process id from ProcessModule.providePid each time get is called.
 */
package com.facebook.common.process;

import com.facebook.inject.AbstractProvider;

public final class ProcessPidProvider extends AbstractProvider {
  @Override
  public final Object get() {
    return providePid();
  }

  private static Integer providePid() {
    return ProcessModule.providePid();
  }
}
