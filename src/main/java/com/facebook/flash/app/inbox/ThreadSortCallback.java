/*
 * Orders SortKey entries for the adapter's SortedList and forwards each insert, remove, move or
 * change to the matching adapter notification. Keys sort by rank and then by their own compareTo.
 */
package com.facebook.flash.app.inbox;

final class ThreadSortCallback extends android.support.v7.util.SortedList.Callback {

  final ThreadListAdapter adapter;

  ThreadSortCallback(final ThreadListAdapter adapter) {
    this.adapter = adapter;
  }

  /**
   * Equal keys give 0. Otherwise rank decides: rank 1 against rank 2 gives a negative result, so
   * the first key sorts first. Equal ranks fall back to SortKey.compareTo.
   */
  private static int compareItems(final SortKey item0, final SortKey item1)
      throws ClassCastException {
    if (item0.equals(item1)) {
      // Equal items keep their place.
      return 0;
    }

    int result = Integer.valueOf(item0.getRank()).compareTo(item1.getRank());
    if (result == 0) {
      return item0.compareTo(item1);
    }

    return result;
  }

  /**
   * Only two ChatSortKey entries with equal thread ids count as one item; any other pair is
   * treated as separate entries.
   */
  private static boolean isSameThread(final SortKey item0, final SortKey item1) {
    if (item0 instanceof ChatSortKey && item1 instanceof ChatSortKey) {
      return ((ChatSortKey) item0)
          .getModel()
          .getThreadId()
          .equals(((ChatSortKey) item1).getModel().getThreadId());
    }
    return false;
  }

  @Override
  public final int compare(final Object t0, final Object t1) {
    return compareItems((SortKey) t0, (SortKey) t1);
  }

  @Override
  public final void onChanged(final int position, final int count) {
    adapter.notifyItemRangeChanged(position, count);
  }

  @Override
  public final boolean areItemsTheSame(final Object t0, final Object t1) {
    return isSameThread((SortKey) t0, (SortKey) t1);
  }

  @Override
  public final void onInserted(final int position, final int count) {
    adapter.notifyItemRangeInserted(position, count);
  }

  /**
   * This is always false, so an item that SortedList matches during an update is reported through
   * onChanged and rebound.
   */
  @Override
  public final boolean areContentsTheSame(final Object t0, final Object t1) {
    return false;
  }

  @Override
  public final void onMoved(final int fromPosition, final int toPosition) {
    adapter.notifyItemMoved(fromPosition, toPosition);
  }

  @Override
  public final void onRemoved(final int position, final int count) {
    adapter.notifyItemRangeRemoved(position, count);
  }
}
