package com.facebook.flash.app.view.list;

import android.support.v7.util.SortedList;

/**
 * SortedList callback for sections without an order: every pair compares equal, so a batch keeps
 * the order it was added in, and items are matched by equals.
 *
 * <p>The change callbacks do nothing; {@link BaseListAdapter} tells its {@link ListConfig} of
 * changes itself.
 */
public class ItemDiffCallback<T> extends SortedList.Callback<T> {

  @Override
  public int compare(final T left, final T right) {
    return 0;
  }

  @Override
  public boolean areItemsTheSame(final T left, final T right) {
    return left == null ? right == null : left.equals(right);
  }

  @Override
  public boolean areContentsTheSame(final T oldItem, final T newItem) {
    return oldItem == null ? newItem == null : oldItem.equals(newItem);
  }

  @Override
  public void onInserted(final int position, final int count) {
  }

  @Override
  public void onRemoved(final int position, final int count) {
  }

  @Override
  public void onMoved(final int fromPosition, final int toPosition) {
  }

  @Override
  public void onChanged(final int position, final int count) {
  }
}
