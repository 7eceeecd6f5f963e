// Stand-in for the maker's image pipeline and drawee views (Fresco): what to load: a source URI, an optional
// decode size and the cache it belongs to.
package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.common.ResizeOptions;

public class ImageRequest {

  public enum CacheChoice {
    SMALL,
    DEFAULT
  }

  private final Uri sourceUri;
  private final ResizeOptions resizeOptions;
  private final CacheChoice cacheChoice;

  ImageRequest(ImageRequestBuilder builder) {
    this.sourceUri = builder.sourceUri;
    this.resizeOptions = builder.resizeOptions;
    this.cacheChoice = builder.cacheChoice;
  }

  public Uri getSourceUri() {
    return sourceUri;
  }

  public ResizeOptions getResizeOptions() {
    return resizeOptions;
  }

  public CacheChoice getCacheChoice() {
    return cacheChoice;
  }
}
