/*
 * Cache key backed by one non-null string, which is at once its URI string, its text form and the
 * basis of equality and hashing.
 */
package com.facebook.cachekey;

import android.net.Uri;

import com.google.common.base.Preconditions;

public final class SimpleCacheKey implements CacheKey {

  final String key;

  public SimpleCacheKey(String key) {
    this.key = Preconditions.checkNotNull(key);
  }

  @Override
  public final String toString() {
    return key;
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    } else if (o instanceof SimpleCacheKey) {
      SimpleCacheKey that = (SimpleCacheKey) o;
      return this.key.equals(that.key);
    } else {
      return false;
    }
  }

  @Override
  public final int hashCode() {
    return key.hashCode();
  }

  @Override
  public final boolean containsUri(Uri uri) {
    return key.contains(uri.toString());
  }

  @Override
  public final String getUriString() {
    return key;
  }
}
