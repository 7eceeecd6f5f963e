package com.facebook.common.util;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes used for cache keys.
 */
public final class SecureHashUtil {

  private SecureHashUtil() {}

  /**
   * SHA-1 of the bytes as URL-safe Base64 without padding breaks or newlines, so it can name a
   * file.
   */
  public static String makeSHA1HashBase64(byte[] bytes) {
    try {
      MessageDigest digest = MessageDigest.getInstance("SHA-1");
      return Base64.encodeToString(digest.digest(bytes), Base64.URL_SAFE | Base64.NO_WRAP);
    } catch (NoSuchAlgorithmException e) {
      throw new RuntimeException(e);
    }
  }
}
