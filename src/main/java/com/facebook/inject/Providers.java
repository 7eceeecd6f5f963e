package com.facebook.inject;

import com.facebook.inject.InstanceProvider;

import javax.inject.Provider;

/**
 * Class containing commonly used Providers.
 */
public abstract class Providers {

  /**
   * Every get on failingProvider throws InjectionException, and nullProvider always returns null.
   */
  public static final Provider<Object> failingProvider = new FailingProvider();
  public static final InstanceProvider<Object> nullProvider = new NullProvider();

  /**
   * The unchecked cast holds for any T because NullProvider.get only returns null.
   */
  @SuppressWarnings("unchecked")
  public static <T> InstanceProvider<T> getNullProvider() {
    return (InstanceProvider<T>) nullProvider;
  }

  /**
   * A provider whose get returns null, for a field that its members injector has not filled yet.
   */
  public static <T> com.facebook.inject.Provider<T> empty() {
    return getNullProvider();
  }

  /**
   * The generic return type lets this sit in a return statement, but it always throws.
   */
  static <T> T throwLocalInjectionError() {
    throw new InjectionException(
        "A local injection was attempted before the constructor completed or before injectMe was"
            + " called.");
  }

}
