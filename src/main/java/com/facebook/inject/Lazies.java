package com.facebook.inject;

/**
 * Commonly used Lazy values.
 */
public final class Lazies {

  private Lazies() {
  }

  /**
   * A Lazy whose get returns null, for a field that its members injector has not filled yet.
   */
  public static <T> Lazy<T> empty() {
    return Providers.getNullProvider();
  }
}
