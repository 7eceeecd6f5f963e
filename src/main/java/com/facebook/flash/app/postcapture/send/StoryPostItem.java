/*
 * Wraps a StoryPost as a sortable entry with priority 1 and a constant sort time of 1, so every
 * StoryPostItem has the same sort key. compareTo returns 0 for any other item.
 */
package com.facebook.flash.app.postcapture.send;

public final class StoryPostItem implements SortableItem {
    private final StoryPost item;

    public StoryPostItem(StoryPost item) {
        this.item = item;
    }

    @Override
    public final int getPriority() {
        return 1;
    }

    @Override
    public final long getSortTime() {
        return 1L;
    }

    @Override
    public final int compareTo(SortableItem o) {
        return 0;
    }

    public final StoryPost getStoryPost() {
        return this.item;
    }
}
