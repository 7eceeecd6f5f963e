package com.facebook.gl;

/**
 * Index data of a mesh drawn from a bound element array buffer: the index type
 * (GL_UNSIGNED_BYTE or GL_UNSIGNED_SHORT), the number of indices and the byte offset of the
 * first index.
 */
public class IndexData {
  public final int type;
  public final int count;
  public final int offset;

  public IndexData(int type, int count, int offset) {
    this.type = type;
    this.count = count;
    this.offset = offset;
  }
}
