/*
 * Callbacks the inbox list reports to its host: refresh requests, thread taps with the tapped
 * view, and archive, mute and delete actions.
 */
package com.facebook.flash.app.inbox;

import android.view.View;

import com.facebook.flash.app.data.model.ChatThread;

public interface ThreadListListener {
	void onRefreshRequested();

	void onItemClicked(ChatThread chatThread, View view);

	void onItemArchived(ChatThread chatThread);

	void onItemMuted(ChatThread chatThread);

	void onItemDeleted(ChatThread chatThread);
}
