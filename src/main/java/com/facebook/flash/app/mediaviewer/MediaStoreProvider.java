/*
 * Builds a new ViewedMediaStore on each get call; MediaViewerBindings puts it under Singleton
 * scope.
 */
package com.facebook.flash.app.mediaviewer;

import com.facebook.inject.Provider;

public final class MediaStoreProvider extends Provider{

@Override
 public Object get() {
  return createMediaStore();
  }

 private static ViewedMediaStore createMediaStore() {
  return new ViewedMediaStore();
 }
}
