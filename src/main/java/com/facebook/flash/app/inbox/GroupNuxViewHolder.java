/*
 * Holds the InboxNuxRow that the adapter builds for view type 2 and fills with fixed prompt texts
 * and an icon.
 */
package com.facebook.flash.app.inbox;

import com.facebook.flash.app.view.list.rows.InboxNuxRow;

public final class GroupNuxViewHolder extends BaseViewHolder {
	public final InboxNuxRow groupNuxView;

	public GroupNuxViewHolder(InboxNuxRow groupNuxView) {
		super(groupNuxView);
		this.groupNuxView = groupNuxView;
	}
}
