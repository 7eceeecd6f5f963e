/*
 * Wraps a PublicStoryChannel as a sortable entry with priority 3. Its sort time is the channel id
 * parsed as a long, so a non-numeric id throws NumberFormatException. compareTo treats every pair
 * as equal.
 */
package com.facebook.flash.app.postcapture.send;

public final class PublicStoryItem implements SortableItem {
    private final PublicStoryChannel channel;

    public PublicStoryItem(PublicStoryChannel channel) {
        this.channel = channel;
    }

    @Override
    public final int getPriority() {
        return 3;
    }

    @Override
    public final long getSortTime() {
        return Long.parseLong(this.channel.getId());
    }

    @Override
    public final int compareTo(SortableItem o) {
        return 0;
    }

    public final PublicStoryChannel getChannel() {
        return this.channel;
    }
}
