package com.facebook.flash.app.camera.gallery;

/**
 * The image picked in the gallery, by its file path.
 */
final class PhotoSelection {
  private final String path;

  PhotoSelection(final String path) {
    this.path = path;
  }

  public final String getPath() {
    return path;
  }
}
