// Stand-in for the maker's image pipeline and drawee views (Fresco): the size an image is decoded for; the
// decoder subsamples large images down towards it.
package com.facebook.imagepipeline.common;

public class ResizeOptions {

  public final int width;
  public final int height;

  public ResizeOptions(int width, int height) {
    this.width = width;
    this.height = height;
  }
}
