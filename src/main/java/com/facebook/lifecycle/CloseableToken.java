package com.facebook.lifecycle;

import java.io.Closeable;

/**
 * A token whose closing does nothing.
 */
public final class CloseableToken implements Closeable {
  
  /**
   * Empty, so closing any number of times has no effect.
   */
  @Override
  public final void close() {
  }
  
}
