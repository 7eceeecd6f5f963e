package com.facebook.lifecycle;

/**
 * Supplies a {@link CloseableToken}.
 */
public abstract class LifecycleHandle {
  
  /**
   * Implementations choose whether tokens are shared or per call.
   */
  public abstract CloseableToken getCloseable();
  
}
