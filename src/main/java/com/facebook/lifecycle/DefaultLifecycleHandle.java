package com.facebook.lifecycle;

/**
 * Default implementation of {@link LifecycleHandle}, sharing one {@link CloseableToken}.
 */
public final class DefaultLifecycleHandle extends LifecycleHandle {
  
  /**
   * Every handle returns this same static token.
   */
  private static final CloseableToken sharedCloseable = new CloseableToken();

  @Override
  public final CloseableToken getCloseable() {
    return sharedCloseable;
  }

}
