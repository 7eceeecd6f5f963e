/*
 * Forwards send-chat taps with the story's message to the listener; the listener is attached only
 * for channel 1 stories from other senders and is removed on detach.
 */
package com.facebook.flash.app.mediaviewer.view;

import android.view.View;

final class SendChatClickListener implements View.OnClickListener {
  final StoryItemView storyItemView;

  SendChatClickListener(StoryItemView storyItemView) {
    this.storyItemView = storyItemView;
  }

  @Override
  public final void onClick(View v) {
    storyItemView.listener.onSendChat(storyItemView.message);
  }
}
