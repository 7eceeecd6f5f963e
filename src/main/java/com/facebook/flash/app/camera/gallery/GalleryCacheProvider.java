/*
 * Creates a new GalleryCache on each get call, taking the context and both executors from
 * GalleryModule.
 */
package com.facebook.flash.app.camera.gallery;

import com.facebook.inject.Provider;

public final class GalleryCacheProvider extends Provider {
  @Override
  public final Object get() {
    return new GalleryCache(
        GalleryModule.provideContext(this),
        GalleryModule.provideIoExecutor(this),
        GalleryModule.provideBackgroundExecutor(this));
  }
}
