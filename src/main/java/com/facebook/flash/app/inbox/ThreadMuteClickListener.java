/*
 * Handles a tap by passing the ChatThread stored as the tapped view's tag to the adapter
 * listener's onItemMuted.
 */
package com.facebook.flash.app.inbox;

import android.view.View;

import com.facebook.flash.app.data.model.ChatThread;

final class ThreadMuteClickListener implements View.OnClickListener {

  final ThreadListAdapter adapter;

  ThreadMuteClickListener(ThreadListAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onClick(final View v) {
    ChatThread thread = (ChatThread) v.getTag();
    adapter.listener.onItemMuted(thread);
  }
}
