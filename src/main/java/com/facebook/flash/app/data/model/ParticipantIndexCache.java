package com.facebook.flash.app.data.model;

/**
 * An IndexMap, asked through indexOf.
 */
public class ParticipantIndexCache<T> extends IndexMap<T> {

  public final int indexOf(final T key) {
    return getIndex(key);
  }
}
