package com.facebook.flash.app.inbox;

import android.view.View;

import com.facebook.flash.app.data.model.ChatThread;
import com.facebook.flash.common.ChatSession;

/**
 * A row's reply button: the thread becomes the chat session and the camera opens to take the
 * reply, as the friends page does for its flash button.
 */
final class ReplyClickListener implements View.OnClickListener {

  final ThreadListAdapter adapter;

  ReplyClickListener(final ThreadListAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onClick(final View v) {
    // The button is tagged with its row's thread.
    final ChatThread thread = (ChatThread) v.getTag();
    adapter.navigator.setChatSession(
        new ChatSession(thread.getId(), thread.getDisplayName(), "inbox_reply"));
    adapter.navigator.showChatAt(0, "inbox_reply_button");
  }
}
