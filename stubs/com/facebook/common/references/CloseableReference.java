// Stand-in for the maker's image library reference type (Fresco's CloseableReference, not taken
// from any registry): a reference to a value that is handed to its releaser once the reference is
// closed. A closed reference gives no value.
package com.facebook.common.references;

import java.io.Closeable;

public final class CloseableReference<T> implements Closeable {

  /** Frees a value once no reference holds it. */
  public interface Releaser<T> {
    void release(T value);
  }

  private T value;
  private final Releaser<T> releaser;

  private CloseableReference(T value, Releaser<T> releaser) {
    this.value = value;
    this.releaser = releaser;
  }

  public static <T> CloseableReference<T> of(T value, Releaser<T> releaser) {
    if (value == null) {
      throw new IllegalArgumentException("value is null");
    }
    return new CloseableReference<>(value, releaser);
  }

  public synchronized T get() {
    if (value == null) {
      throw new IllegalStateException("Reference is closed");
    }
    return value;
  }

  public synchronized boolean isValid() {
    return value != null;
  }

  /** Closing twice releases once. */
  @Override
  public void close() {
    T released;
    synchronized (this) {
      released = value;
      value = null;
    }
    if (released != null && releaser != null) {
      releaser.release(released);
    }
  }
}
