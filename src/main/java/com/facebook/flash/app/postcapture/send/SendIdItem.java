/*
 * Wraps a SendRecipient as a list entry with priority 11. equals and hashCode are delegated to the
 * wrapped recipient, so wrappers of equal recipients are interchangeable in sets and maps. The
 * sort time is the recipient id parsed as a long and throws NumberFormatException for a
 * non-numeric id.
 */
package com.facebook.flash.app.postcapture.send;

public final class SendIdItem implements PostItem, SortableItem {
    private final SendRecipient item;

    public SendIdItem(SendRecipient item) {
        this.item = item;
    }

    @Override
    public final int getPriority() {
        return 11;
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
        return this.item.equals(((SendIdItem) o).item);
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
     * Against another SendIdItem, orders by ascending rank of the wrapped recipients (rank 2
     * before rank 5); against any other SortableItem, returns 0.
     */
    private int compareWith(SortableItem item) {
        if (!(item instanceof SendIdItem)) {
            return 0;
        }
        return Integer.valueOf(this.item.getRank()).compareTo(Integer.valueOf(((SendIdItem) item).getItem().getRank()));
    }
}
