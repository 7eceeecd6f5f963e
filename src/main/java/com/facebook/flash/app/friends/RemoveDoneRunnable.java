/*
 * Passed as the completion callback to changeFriendship; running it refreshes the remove
 * listener's list adapter.
 */
package com.facebook.flash.app.friends;

final class RemoveDoneRunnable implements Runnable {
    final FriendRemoveClickListener outer;

    RemoveDoneRunnable(final FriendRemoveClickListener outer) {
        super();
        this.outer = outer;
    }

    @Override
    public final void run() {
        this.outer.listView.refresh();
    }
}
