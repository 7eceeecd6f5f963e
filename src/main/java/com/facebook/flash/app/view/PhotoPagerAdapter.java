/*
 * Feeds a horizontal RecyclerView with the photos stored under the "default" key of a
 * MaskRepository, with a spacer view at each end. The constructor registers the adapter as the
 * store's listener before asking the repository to load. That way loaded or cleared results reach
 * onItemsLoaded or onCleared, which notify the DataChangeListener and then refresh the list.
 * Adapter positions are one higher than store indices because of the leading spacer.
 */
package com.facebook.flash.app.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.flash.app.model.AssetCategory;
import com.facebook.flash.app.model.AssetRegistry;
import com.facebook.flash.app.model.ResultListener;
import com.facebook.flash.app.model.mask.MaskRepository;
import com.facebook.flash.app.model.mask.Photo;
import com.facebook.flash.app.view.photo.PhotoImageView;

import java.util.List;

final class PhotoPagerAdapter extends RecyclerView.Adapter
    implements ResultListener<Photo> {
  private final int viewTypeStart = 0;
  private final int viewTypeItem = 1;
  private final int viewTypeEnd = 2;

  private final AssetRegistry<Photo> store;
  private final Context context;
  private final DataChangeListener callbacks;

  private final int totalWidth;
  private final int itemWidth;
  private final int itemHeight;

  PhotoPagerAdapter(
      final Context context,
      final int totalWidth,
      final int itemWidth,
      final int itemHeight,
      final MaskRepository registry,
      final DataChangeListener callbacks) {
    this.context = context;
    this.totalWidth = totalWidth;
    this.itemWidth = itemWidth;
    this.itemHeight = itemHeight;
    this.store = new AssetRegistry<>();
    store.setListener(this);
    this.callbacks = callbacks;
    registry.loadByKey("default", store);
  }

  @Override
  public final int getItemViewType(final int position) {
    // Example with 3 photos: the count is 5, so position 0 is the start spacer, positions 1 to 3
    // are photos and position 4 is the end spacer; with no photos, position 1 is already the end
    // spacer.
    return position == 0 ? viewTypeStart : position >= getItemCount() - 1 ? viewTypeEnd : viewTypeItem;
  }

  private View createView(final int viewType) {
    return (viewType == viewTypeStart)
        ? new SpacerView(this, context, (totalWidth - itemWidth) / 2)
        : (viewType == viewTypeEnd)
        ? new SpacerView(this, context, (totalWidth - itemWidth) / 2)
        : new PhotoImageView(context, itemWidth, itemHeight);
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(
      final ViewGroup parent,
      final int viewType) {
    return createViewHolder(viewType);
  }

  @Override
  public final void onBindViewHolder(
      final RecyclerView.ViewHolder holder,
      final int position) {
    bindImage((PhotoViewHolder) holder, position);
  }

  private PhotoViewHolder createViewHolder(final int viewType) {
    return new PhotoViewHolder(this, createView(viewType));
  }

  private void bindImage(
      final PhotoViewHolder holder,
      final int position) {
    // Spacers carry no data, so only photo rows are bound; position p reads store index p - 1.
    if (getItemViewType(position) == viewTypeItem) {
      ((PhotoImageView) holder.itemView).setImageURI(getItems().get(position - 1).getImageUri());
    }
  }

  @Override
  public final int getItemCount() {
    // First and last spacer views for start & end positioning
    return getItems().size() + 2;
  }

  @Override
  public final void onItemsLoaded() {
    callbacks.onDataChanged();
    notifyDataSetChanged();
  }

  @Override
  public final void onCategoriesAdded(final List<AssetCategory> categories) {
    // Category updates are not supported here and throw.
    throw new UnsupportedOperationException();
  }

  @Override
  public final void onCleared() {
    callbacks.onDataChanged();
    notifyDataSetChanged();
  }

  private List<Photo> getItems() {
    return store.getItems("default");
  }

  public final Photo getItem(final int position) {
    // Subtract 1 to account for spacer view on start.
    return (position <= 0 || getItems().isEmpty()) ? null : getItems().get(position - 1);
  }

  public final boolean isEmpty() {
    return getItems().isEmpty();
  }
}
