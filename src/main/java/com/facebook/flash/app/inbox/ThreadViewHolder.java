/*
 * Holds the InboxRow for one chat thread, so bindThreadItem can reach it without casting.
 */
package com.facebook.flash.app.inbox;

import com.facebook.flash.app.view.list.rows.InboxRow;

public final class ThreadViewHolder extends BaseViewHolder {
	public final InboxRow threadView;

	public ThreadViewHolder(InboxRow threadView) {
		super(threadView);
		this.threadView = threadView;
	}
}
