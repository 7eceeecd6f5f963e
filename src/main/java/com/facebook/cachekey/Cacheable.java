package com.facebook.cachekey;

/**
 * Marker interface.
 */
public interface Cacheable {
}
