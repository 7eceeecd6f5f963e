package com.facebook.inject;

/**
 * A class representing instances of DI-specific failures.
 */
public final class InjectionException extends RuntimeException {
  /**
   * This exception is unchecked, so a provider's get can throw it without declaring it.
   */
  public InjectionException() {
    super();
  }

  public InjectionException(final String s) {
    super(s);
  }
}
