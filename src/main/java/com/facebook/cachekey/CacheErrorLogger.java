/*
 * Contract for reporting a failure tied to a cache request, with its origin class.
 */
package com.facebook.cachekey;

public interface CacheErrorLogger {

  void logError(
      CacheRequest cacheRequest,
      Class<?> origin,
      String message,
      Throwable exception);
}
