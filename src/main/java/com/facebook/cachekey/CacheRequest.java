package com.facebook.cachekey;

/**
 * A request made to a cache; CacheErrorLogger reports failures against it.
 */
public interface CacheRequest {
}
