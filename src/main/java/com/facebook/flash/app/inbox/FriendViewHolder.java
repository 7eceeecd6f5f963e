/*
 * Holds the EmptyStateSection row that the adapter builds for view type 1 and fills in
 * bindFriendHolder.
 */
package com.facebook.flash.app.inbox;

import com.facebook.flash.app.friends.emptystate.EmptyStateSection;

public final class FriendViewHolder extends BaseViewHolder {
	public final EmptyStateSection friendView;

	public FriendViewHolder(EmptyStateSection friendView) {
		super(friendView);
		this.friendView = friendView;
	}
}
