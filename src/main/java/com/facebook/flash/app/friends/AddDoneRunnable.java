/*
 * Callback handed to the add handler by FriendAddClickListener; running it refreshes that
 * listener's list adapter.
 */
package com.facebook.flash.app.friends;

final class AddDoneRunnable implements Runnable {
    final FriendAddClickListener outer;

    AddDoneRunnable(final FriendAddClickListener outer) {
        super();
        this.outer = outer;
    }

    @Override
    public final void run() {
        this.outer.listView.refresh();
    }
}
