/*
 * Tells the adapter's SortedList how to order rows and which rows are the same, and passes each
 * list change on as the matching adapter notification so the RecyclerView can update just those
 * rows.
 */
package com.facebook.flash.app.postcapture.send;

final class SendSortedCallback extends android.support.v7.util.SortedList.Callback {
    final SendAdapter adapter;

    SendSortedCallback(final SendAdapter adapter1) {
        this.adapter = adapter1;
    }

    @Override
    public final int compare(final Object t0, final Object t1) {
        return compareItems((SortableItem) t0, (SortableItem) t1);
    }

    @Override
    public final void onInserted(final int position, final int count) {
        this.adapter.notifyItemRangeInserted(position, count);
    }

    @Override
    public final boolean areContentsTheSame(Object oldItem, Object newItem) {
        // Always false, so whenever SortedList matches an incoming item to an existing row it
        // reports a change and that row is rebound.
        return false;
    }

    @Override
    public final void onRemoved(final int position, final int count) {
        this.adapter.notifyItemRangeRemoved(position, count);
    }

    @Override
    public final boolean areItemsTheSame(Object item1, Object item2) {
        // Two items count as the same row when their sort times match, the same value getItemId
        // returns.
        return sameRowType((SortableItem) item1, (SortableItem) item2);
    }

    @Override
    public final void onMoved(final int position, final int count) {
        this.adapter.notifyItemMoved(position, count);
    }

    @Override
    public final void onChanged(final int fromPosition, final int toPosition) {
        this.adapter.notifyItemRangeChanged(fromPosition, toPosition);
    }

    /**
     * Orders by priority ascending. On a tie, and only when a query is set and both items are
     * PostItems, it orders by relevance, then by the items' own compareTo. For example, priorities
     * 1 and 2 give -1, so item1 sorts first whatever the query.
     */
    private int compareItems(final SortableItem item1, final SortableItem item2) {
        int comparison = 0;
        if (item1.equals(item2)) {
            return comparison;
        }

        comparison = Integer.valueOf(item1.getPriority()).compareTo(item2.getPriority());
        if (comparison == 0) {
            if (this.adapter.sorter.hasQuery() &&
                    item1 instanceof PostItem &&
                    item2 instanceof PostItem) {
                SendRecipient sortableSendItem1 = ((PostItem) item1).getItem();
                SendRecipient sortableSendItem2 = ((PostItem) item2).getItem();
                comparison = this.adapter.sorter.compareByRelevance(
                        sortableSendItem1,
                        sortableSendItem2);
                if (comparison != 0) {
                    return comparison;
                }
            }
            comparison = item1.compareTo(item2);
        }
        return comparison;
    }

    private static boolean sameRowType(final SortableItem item1,
                                       final SortableItem item2) {
        final long time1 = item1.getSortTime();
        final long time2 = item2.getSortTime();
        return time1 == time2;
    }
}
