/*
 * On each update, copies the spring's current value to both scale axes of the view, so a value of
 * 0.95 draws it at 95% of its size.
 */
package com.facebook.flash.app.camera.gallery;

final class GalleryScaleSpringListener extends com.facebook.rebound.SimpleSpringListener {

  final GalleryItemView view;

  GalleryScaleSpringListener(final GalleryItemView itemView) {
    view = itemView;
  }

  @Override
  public final void onSpringUpdate(final com.facebook.rebound.Spring spring) {
    final float value = (float) spring.getCurrentValue();
    view.setScaleX(value);
    view.setScaleY(value);
  }
}
