package com.facebook.common.collect;

import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * A fixed, read-only list over an array.
 */
public final class ArrayBackedList<T> extends AbstractList<T> implements RandomAccess {

  private final T[] items;

  private ArrayBackedList(T[] items) {
    this.items = items;
  }

  /**
   * The array is copied, so later changes to it do not show in the list.
   */
  @SafeVarargs
  public static <T> ArrayBackedList<T> of(T... items) {
    return new ArrayBackedList<T>(items.clone());
  }

  @Override
  public T get(int index) {
    return items[index];
  }

  @Override
  public int size() {
    return items.length;
  }
}
