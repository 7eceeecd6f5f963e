package com.facebook.gl;

/**
 * Index data of which only the first elementCount indices are drawn, for a buffer that holds more
 * indices than the current mesh uses.
 */
public final class CountedIndexData extends IndexData {
  public final int elementCount;

  public CountedIndexData(int type, int count, int offset, int elementCount) {
    super(type, count, offset);
    if (elementCount > count) {
      throw new IllegalArgumentException("elementCount above the index count");
    }
    this.elementCount = elementCount;
  }
}
