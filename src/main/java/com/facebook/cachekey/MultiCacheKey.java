/*
 * Composite cache key over an ordered list of keys. Equality and hash code follow the list, order
 * included. A URI matches if any inner key matches it, while the URI string comes from the first
 * key alone.
 */
package com.facebook.cachekey;

import android.net.Uri;

import java.util.List;

public final class MultiCacheKey implements CacheKey {

  /**
   * Must be non-null before any method is called; getUriString also needs at least one element.
   */
  List<CacheKey> keys;

  public final List<CacheKey> getKeys() {
    return keys;
  }

  @Override
  public final String toString() {
    return "MultiCacheKey:" + keys.toString();
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    } else if (o instanceof MultiCacheKey) {
      MultiCacheKey that = (MultiCacheKey) o;
      return this.keys.equals(that.keys);
    } else {
      return false;
    }
  }

  @Override
  public final int hashCode() {
    return keys.hashCode();
  }

  @Override
  public final boolean containsUri(Uri uri) {
    // Stops at the first inner key that matches; an empty list never matches.
    for (int i = 0; i < keys.size(); i++) {
      if (keys.get(i).containsUri(uri)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final String getUriString() {
    // Only the first key's URI string is reported, matching the key
    // CacheKeyHashes.getFirstHashedKey hashes.
    return keys.get(0).getUriString();
  }
}
