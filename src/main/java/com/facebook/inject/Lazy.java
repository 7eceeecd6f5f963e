package com.facebook.inject;

/**
 * A dependency that is resolved on the first get and kept from then on.
 */
public interface Lazy<T> {
  T get();
}
