package com.facebook.flash.app.camera.gallery;

/**
 * Copies the spring's current value into the item's scale on both axes.
 */
final class GalleryScaleSpringListener extends com.facebook.rebound.f {

  final GalleryItemView view;

  GalleryScaleSpringListener(final GalleryItemView itemView) {
    view = itemView;
  }

  @Override
  public final void a(final com.facebook.rebound.g spring) {
    final float value = (float) spring.c();
    view.setScaleX(value);
    view.setScaleY(value);
  }
}
