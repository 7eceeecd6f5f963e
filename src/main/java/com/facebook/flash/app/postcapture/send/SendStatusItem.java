/*
 * Wraps a SendRecipient as a list entry with priority 5, using the wrapped recipient for equals
 * and hashCode and its id, parsed as a long, as the sort time. compareTo puts SENT recipients
 * ahead of others and, within the same group, newer timestamps first; against other SortableItem
 * types it returns 0.
 */
package com.facebook.flash.app.postcapture.send;

public final class SendStatusItem implements PostItem, SortableItem {
    private final SendRecipient item;

    public SendStatusItem(SendRecipient item) {
        this.item = item;
    }

    @Override
    public final int getPriority() {
        return 5;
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
        return this.item.equals(((SendStatusItem) o).item);
    }

    @Override
    public final int hashCode() {
        return this.item.hashCode();
    }

    @Override
    public final SendRecipient getItem() {
        return this.item;
    }

    // Sent items come first; otherwise newer timestamps come first.
    private int compareByStatus(SortableItem item1) {
        if (!(item1 instanceof SendStatusItem)) {
            return 0;
        }
        SendRecipient comparedItem = ((SendStatusItem) item1).getItem();
        if (this.item.getStatus() == SendStatus.SENT && comparedItem.getStatus() != SendStatus.SENT) {
            return -1;
        }
        // Reached when both are SENT or neither is. The comparison runs from the other item to
        // this one, so newer comes first: this at 200 and the other at 100 gives -1.
        if (this.item.getStatus() == SendStatus.SENT || comparedItem.getStatus() != SendStatus.SENT) {
            return Long.valueOf(comparedItem.getTimestamp()).compareTo(Long.valueOf(this.item.getTimestamp()));
        }
        // The only case left is that this recipient is not SENT and the other one is, so this one
        // goes after it.
        return 1;
    }

    @Override
    public final int compareTo(SortableItem o) {
        return compareByStatus((SortableItem) o);
    }
}
