/*
 * Turns cache keys into hash strings by passing the UTF-8 bytes of each key's URI string to
 * SecureHashUtil.makeSHA1HashBase64. A MultiCacheKey gives one hash per inner key, in list order.
 * Any other key gives a single hash. getFirstHashedKey hashes only the first inner key of a
 * MultiCacheKey.
 */
package com.facebook.cachekey;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public final class CacheKeyHashes {

  public static List<String> getHashedKeys(CacheKey cacheKey) {
    try {
      List<String> hashedKeys;
      if (cacheKey instanceof MultiCacheKey) {
        List<CacheKey> keys = ((MultiCacheKey) cacheKey).getKeys();
        // Sized to the inner key count, so a key with three inner keys yields a list of exactly
        // three hashes.
        hashedKeys = new ArrayList<String>(keys.size());
        for (int i = 0; i < keys.size(); i++) {
          hashedKeys.add(hashKey(keys.get(i)));
        }
      } else {
        hashedKeys = new ArrayList<String>(1);
        hashedKeys.add(hashKey(cacheKey));
      }
      return hashedKeys;
    } catch (UnsupportedEncodingException e) {
      // Every Java platform must support UTF-8, so this path is not expected; rethrowing unchecked
      // spares callers a checked exception.
      throw new RuntimeException(e);
    }
  }

  public static String getFirstHashedKey(CacheKey cacheKey) {
    try {
      // Reads element 0 directly, so an empty inner list throws IndexOutOfBoundsException here.
      return cacheKey instanceof MultiCacheKey ?
          hashKey(((MultiCacheKey)cacheKey).getKeys().get(0)) :
          hashKey(cacheKey);
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e);
    }
  }

  private static String hashKey(CacheKey key) throws UnsupportedEncodingException {
    return com.facebook.common.util.SecureHashUtil.makeSHA1HashBase64(key.getUriString().getBytes("UTF-8"));
  }
}
