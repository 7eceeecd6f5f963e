package com.facebook.flash.common;

/**
 * An image's size in pixels; 0 by 0 when it could not be read.
 */
public final class ImageSize {

  public final int width;
  public final int height;

  public ImageSize(final int width, final int height) {
    this.width = width;
    this.height = height;
  }
}
