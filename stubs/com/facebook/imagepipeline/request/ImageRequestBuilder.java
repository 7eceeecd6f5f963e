// Stand-in for the maker's image pipeline and drawee views (Fresco): builds an ImageRequest.
package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.common.ResizeOptions;

public class ImageRequestBuilder {

  final Uri sourceUri;
  ResizeOptions resizeOptions;
  ImageRequest.CacheChoice cacheChoice = ImageRequest.CacheChoice.DEFAULT;

  private ImageRequestBuilder(Uri sourceUri) {
    this.sourceUri = sourceUri;
  }

  public static ImageRequestBuilder newBuilderWithSource(Uri uri) {
    if (uri == null) {
      throw new NullPointerException("uri");
    }
    return new ImageRequestBuilder(uri);
  }

  /** Null decodes at full size. */
  public ImageRequestBuilder setResizeOptions(ResizeOptions resizeOptions) {
    this.resizeOptions = resizeOptions;
    return this;
  }

  /**
   * This pipeline never reads the choice; in Fresco, SMALL sends the image to a separate
   * small-image disk cache.
   */
  public ImageRequestBuilder setCacheChoice(ImageRequest.CacheChoice cacheChoice) {
    this.cacheChoice = cacheChoice;
    return this;
  }

  public ImageRequest build() {
    return new ImageRequest(this);
  }
}
