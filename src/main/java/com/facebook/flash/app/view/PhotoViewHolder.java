/*
 * RecyclerView holder for PhotoPagerAdapter rows; it keeps a reference to the adapter that created
 * it beside the row's view.
 */
package com.facebook.flash.app.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class PhotoViewHolder extends RecyclerView.ViewHolder {
  final PhotoPagerAdapter adapter;

  public PhotoViewHolder(
      final PhotoPagerAdapter adapter,
      final View view) {
    super(view);
    this.adapter = adapter;
  }
}
