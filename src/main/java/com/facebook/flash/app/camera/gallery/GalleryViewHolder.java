package com.facebook.flash.app.camera.gallery;

import android.support.v7.widget.dt;
import android.view.View;

/**
 * Plain holder. The adapter treats its item view as a GalleryItemView.
 */
final class GalleryViewHolder extends dt {
  public GalleryViewHolder(final View itemView) {
    super(itemView);
  }
}
