/*
 * Feeds a list of GalleryCacheEntry items into a RecyclerView, with one GalleryItemView per cell.
 * The click listener is attached to each view when the view is created. setEntries swaps the list
 * and asks the RecyclerView to rebind every cell.
 */
package com.facebook.flash.app.camera.gallery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.collect.ImmutableList;

import java.util.List;

public final class GalleryAdapter extends RecyclerView.Adapter {

  private final Context context;
  /**
   * Starts as an empty immutable list, so getItemCount returns 0 until setEntries is called.
   */
  private List<GalleryCacheEntry> entries = ImmutableList.of();
  private View.OnClickListener clickListener;

  public GalleryAdapter(final Context context) {
    this.context = context;
  }

  /**
   * The listener is read only in createViewHolder, so it must be set before the RecyclerView first
   * asks for views; views created earlier keep whatever listener they got.
   */
  public final void setOnClickListener(final View.OnClickListener onClickListener) {
    clickListener = onClickListener;
  }

  private GalleryViewHolder createViewHolder() {
    final GalleryItemView itemView = new GalleryItemView(context);
    itemView.setOnClickListener(clickListener);
    return new GalleryViewHolder(itemView);
  }

  private void bindViewHolder(final GalleryViewHolder holder, final int position) {
    final GalleryCacheEntry data = entries.get(position);
    final GalleryItemView itemView = (GalleryItemView) holder.itemView;
    itemView.setGalleryCacheEntry(data);
  }

  @Override
  public final int getItemCount() {
    return entries.size();
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
    return createViewHolder();
  }

  @Override
  public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    bindViewHolder((GalleryViewHolder) holder, position);
  }

  public final void setEntries(final List<GalleryCacheEntry> galleryEntries) {
    // Null and empty input both map to the shared empty list. Any other list is held by reference,
    // so cells read whatever that list contains when they bind, including a list that GalleryCache
    // refills in place.
    entries = galleryEntries == null || galleryEntries.size() == 0 ? ImmutableList.of() : galleryEntries;
    notifyDataSetChanged();
  }
}
