/*
 * Wraps a SendRecipient as a list entry with priority 7. equals and hashCode are delegated to the
 * wrapped recipient, and the sort time is the recipient id parsed as a long, which throws
 * NumberFormatException for a non-numeric id.
 */
package com.facebook.flash.app.postcapture.send;

public final class SortableSendItem implements PostItem, SortableItem {
    private final SendRecipient item;

    public SortableSendItem(SendRecipient item) {
        this.item = item;
    }

    @Override
    public final int getPriority() {
        return 7;
    }

    @Override
    public final long getSortTime() {
        return Long.parseLong(this.item.getId());
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return this.item.equals(((SortableSendItem) o).item);
    }

    @Override
    public final int hashCode() {
        return this.item.hashCode();
    }

    @Override
    public final SendRecipient getItem() {
        return this.item;
    }

    @Override
    public final int compareTo(SortableItem o) {
        return compareWith((SortableItem) o);
    }

    /**
     * Against another SortableSendItem, orders by ascending rank of the wrapped recipients (rank 1
     * before rank 4); against any other SortableItem, returns 0.
     */
    private int compareWith(SortableItem item) {
        if (!(item instanceof SortableSendItem)) {
            return 0;
        }
        return Integer.valueOf(this.item.getRank()).compareTo(Integer.valueOf(((SortableSendItem) item).getItem().getRank()));
    }
}
