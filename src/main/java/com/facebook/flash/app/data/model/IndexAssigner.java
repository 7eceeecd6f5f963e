package com.facebook.flash.app.data.model;

/**
 * An IndexMap, asked through indexFor.
 */
public class IndexAssigner<T> extends IndexMap<T> {

  public final int indexFor(final T key) {
    return getIndex(key);
  }
}
