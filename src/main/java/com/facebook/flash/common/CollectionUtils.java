package com.facebook.flash.common;

import java.util.List;

/**
 * Collection helpers.
 */
public final class CollectionUtils {

  private CollectionUtils() {}

  public static int[] toIntArray(final List<Integer> list) {
    return IntLists.toArray(list);
  }
}
