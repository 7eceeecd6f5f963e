package com.facebook.flash.app.data.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out small indexes to keys in the order they are first seen (0, 1, 2...), and the same
 * index to the same key every time after; chat screens use it to give each participant a colour.
 */
public class IndexMap<T> {

  private final Map<T, Integer> indexes = new HashMap<T, Integer>();

  public final synchronized int getIndex(final T key) {
    Integer index = indexes.get(key);
    if (index == null) {
      index = indexes.size();
      indexes.put(key, index);
    }
    return index;
  }
}
