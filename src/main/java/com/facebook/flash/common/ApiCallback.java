package com.facebook.flash.common;

/**
 * Receives the outcome of a request run through AppLifecycle, on the main thread: the result, or
 * the failure. A request cancelled through AppLifecycle reports neither.
 */
public abstract class ApiCallback<T> {

  public abstract void onSuccess(T result);

  protected abstract void onFailure(Throwable throwable);

  /**
   * Lets AppLifecycle, in this package, report a failure to the protected onFailure.
   */
  final void deliverFailure(final Throwable throwable) {
    onFailure(throwable);
  }
}
