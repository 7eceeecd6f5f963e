/*
 * Click handler that sends the text "buddy_test" to the current thread through messageInput,
 * passing false and 0.
 */
package com.facebook.flash.app.chat;

import android.view.View;

  final class ChatFragment$5
    implements android.view.View.OnClickListener
  {

    @Override
    public void onClick(View v)
    {
      fragment.messageInput.sendMessage(fragment.chatSession.threadId, "buddy_test", false, 0);
    }

    final ChatFragment fragment;

    ChatFragment$5(ChatFragment fragmenttt)
    {
      fragment = fragmenttt;
    }
  }
