package com.facebook.flash.app.camera.gallery;

import java.util.List;

/**
 * Hears the entries of a GalleryCache load, newest image first.
 */
public interface GalleryListener {
  void onEntriesLoaded(List<GalleryCacheEntry> entries);
}
