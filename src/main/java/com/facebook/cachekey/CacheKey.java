/*
 * Contract for cache keys: expose a URI string and tell whether a given URI is covered.
 */
package com.facebook.cachekey;

import android.net.Uri;

public interface CacheKey {

  String getUriString();

  boolean containsUri(Uri uri);
}
