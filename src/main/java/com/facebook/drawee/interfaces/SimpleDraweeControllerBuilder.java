/*
 * Declares a builder that takes a Uri and an old controller, then builds a DraweeController; its
 * setters and reset return the builder for chaining.
 */
package com.facebook.drawee.interfaces;

import android.net.Uri;

public interface SimpleDraweeControllerBuilder {
  /**
   * Returns SimpleDraweeControllerBuilder, so calls can be chained.
   */
  public SimpleDraweeControllerBuilder setUri(Uri uri);
  public SimpleDraweeControllerBuilder setOldController(DraweeController oldController);
  public DraweeController build();
  public SimpleDraweeControllerBuilder reset();
}
