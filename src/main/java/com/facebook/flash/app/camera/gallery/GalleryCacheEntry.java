/*
 * Immutable value for one gallery image: its media store id, file path, media type, and thumbnail
 * path, which is null when the thumbnail lookup found nothing.
 */
package com.facebook.flash.app.camera.gallery;

import com.facebook.flash.common.MediaType;

public final class GalleryCacheEntry {
  private final long id;
  private final String path;
  private final String thumbnailPath;
  private final MediaType mediaType;

  public GalleryCacheEntry(
      final long entryId, final String entryPath, final String thumbnail, final MediaType type) {
    id = entryId;
    path = entryPath;
    mediaType = type;
    thumbnailPath = thumbnail;
  }

  public final String getPath() {
    return path;
  }

  public final String getThumbnailPath() {
    return thumbnailPath;
  }
}
