/*
 * Tests collections for emptiness with null counted as empty, so callers need no separate null
 * check.
 */
package com.facebook.common.util;

import java.util.Collection;

/**
 * Null-safe emptiness checks of collections.
 */
public final class CollectionUtils {

  private CollectionUtils() {}

  public static boolean isEmpty(Collection<?> collection) {
    return collection == null || collection.isEmpty();
  }

  public static boolean isNotEmpty(Collection<?> collection) {
    // A null collection gives false here.
    return !isEmpty(collection);
  }
}
