/*
 * Checks simple and multi cache keys for equality, hash codes, URI matching and the hashed strings
 * derived from them. The multi helper builds multi keys by setting their key list directly.
 */
package com.facebook.cachekey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Keys compare by their string (simple) or their ordered list (multi), and hash to the URL-safe
 * Base64 of the SHA-1 of their UTF-8 string.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheKeyTest {

  /** SHA-1("abc") = a9993e364706816aba3e25717850c26c9cd0d89d, in URL-safe Base64. */
  private static final String SHA1_ABC = "qZk-NkcGgWq6PiVxeFDCbJzQ2J0=";

  /**
   * Arrays.asList keeps the given order, which the order-sensitive tests rely on; called with no
   * arguments, it gives an empty list.
   */
  private static MultiCacheKey multi(CacheKey... keys) {
    MultiCacheKey key = new MultiCacheKey();
    key.keys = Arrays.asList(keys);
    return key;
  }

  @Test
  public void simpleKeysCompareByTheirExactString() {
    assertEquals(new SimpleCacheKey("http://a/b.jpg"), new SimpleCacheKey("http://a/b.jpg"));
    // The hash code must equal the wrapped string's, so a key and its string hash alike.
    assertEquals(new SimpleCacheKey("http://a/b.jpg").hashCode(), "http://a/b.jpg".hashCode());
    // Comparison is case-sensitive: B and b differ.
    assertNotEquals(new SimpleCacheKey("http://a/B.jpg"), new SimpleCacheKey("http://a/b.jpg"));
    assertEquals("http://a/b.jpg", new SimpleCacheKey("http://a/b.jpg").toString());
  }

  @Test(expected = NullPointerException.class)
  public void simpleKeyRejectsNull() {
    new SimpleCacheKey(null);
  }

  @Test
  public void simpleKeyContainsAUriThatIsASubstring() {
    SimpleCacheKey key = new SimpleCacheKey("thumb:http://host/p.jpg");
    // The URI only has to appear inside the key string; the "thumb:" prefix does not stop the
    // match.
    assertTrue(key.containsUri(Uri.parse("http://host/p.jpg")));
    assertFalse(key.containsUri(Uri.parse("http://host/q.jpg")));
  }

  @Test
  public void simpleKeyHashesToTheBase64OfTheSha1OfItsString() {
    List<String> hashes = CacheKeyHashes.getHashedKeys(new SimpleCacheKey("abc"));
    // A simple key yields exactly one hash.
    assertEquals(Collections.singletonList(SHA1_ABC), hashes);
    assertEquals(SHA1_ABC, CacheKeyHashes.getFirstHashedKey(new SimpleCacheKey("abc")));
  }

  @Test
  public void multiKeyHashesEachSubKeyInOrder() {
    MultiCacheKey key = multi(new SimpleCacheKey("abc"), new SimpleCacheKey("def"));
    List<String> hashes = CacheKeyHashes.getHashedKeys(key);
    // There is one hash per sub-key, in the sub-keys' order; the first hash and getUriString both
    // come from the first sub-key.
    assertEquals(2, hashes.size());
    assertEquals(SHA1_ABC, hashes.get(0));
    assertEquals(CacheKeyHashes.getFirstHashedKey(new SimpleCacheKey("def")), hashes.get(1));
    assertEquals(SHA1_ABC, CacheKeyHashes.getFirstHashedKey(key));
    assertEquals("abc", key.getUriString());
    // An empty multi key gives an empty hash list, not an error.
    assertTrue(CacheKeyHashes.getHashedKeys(multi()).isEmpty());
  }

  @Test
  public void multiKeysCompareByTheirOrderedKeys() {
    SimpleCacheKey a = new SimpleCacheKey("a");
    SimpleCacheKey b = new SimpleCacheKey("b");
    assertEquals(multi(a, b), multi(new SimpleCacheKey("a"), new SimpleCacheKey("b")));
    // The hash code equals that of the plain list, so order counts, as the next line confirms.
    assertEquals(multi(a, b).hashCode(), Arrays.asList(a, b).hashCode());
    assertNotEquals(multi(a, b), multi(b, a));
    // A multi key matches when any sub-key contains the URI, here the second one.
    assertTrue(multi(a, b).containsUri(Uri.parse("b")));
  }

  @Test(expected = IndexOutOfBoundsException.class)
  public void emptyMultiKeyHasNoFirstHash() {
    // Unlike getHashedKeys, asking for the first hash of an empty multi key throws.
    CacheKeyHashes.getFirstHashedKey(multi());
  }
}
