package com.facebook.common.process;

/**
 * Provides information about current process.
 */
public interface ProcessInfo {

  /**
   * The ProcessInfoProvider implementation returns a name that is null when it is unknown.
   */
  public ProcessName getProcessName();
}
