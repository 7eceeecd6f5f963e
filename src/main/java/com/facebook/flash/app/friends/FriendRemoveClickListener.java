/*
 * Reads the clicked row's Friend from its view tag and asks the FriendshipManager to change that
 * friendship using the stored HowFound, passing a RemoveDoneRunnable that refreshes the adapter.
 */
package com.facebook.flash.app.friends;

import android.view.View;

import com.facebook.flash.app.view.list.BaseListAdapter;
import com.facebook.flash.common.HowFound;

final class FriendRemoveClickListener implements View.OnClickListener {
    final FriendshipManager presenter;
    final HowFound model;
    /**
     * Read by RemoveDoneRunnable to refresh the list after the change.
     */
    final BaseListAdapter listView;

    FriendRemoveClickListener(FriendshipManager presenter, HowFound model, BaseListAdapter listView) {
        this.presenter = presenter;
        this.model = model;
        this.listView = listView;
    }

    @Override
    public final void onClick(final View anchor) {
        this.presenter.changeFriendship((Friend) anchor.getTag(), this.model, new RemoveDoneRunnable(this));
    }
}
