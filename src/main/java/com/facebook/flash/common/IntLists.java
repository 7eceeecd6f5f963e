/*
 * Copies a list of Integer, in order, into a new int array of the same length.
 */
package com.facebook.flash.common;

import java.util.List;

/**
 * Lists of Integer as int arrays.
 */
public final class IntLists {

  private IntLists() {}

  public static int[] toArray(final List<Integer> list) {
    final int[] array = new int[list.size()];
    for (int i = 0; i < array.length; i++) {
      // A null element throws NullPointerException when unboxed.
      array[i] = list.get(i);
    }
    return array;
  }
}
