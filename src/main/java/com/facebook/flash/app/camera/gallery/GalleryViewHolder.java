/*
 * Plain holder for a GalleryItemView; the adapter casts itemView back when binding.
 */
package com.facebook.flash.app.camera.gallery;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class GalleryViewHolder extends RecyclerView.ViewHolder {
  public GalleryViewHolder(final View itemView) {
    super(itemView);
  }
}
