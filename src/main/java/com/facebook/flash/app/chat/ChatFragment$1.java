/*
 * Click handler for the chat camera icon. It asks the fragment's host to navigate to destination 0
 * with "chat_send_media", then logs a camera-icon click keyed by the thread id.
 */
package com.facebook.flash.app.chat;

import android.view.View;

import com.facebook.flash.analytics.FlashEvents;
import com.google.common.collect.ImmutableMap;

  final class ChatFragment$1 implements View.OnClickListener {
    final ChatFragment fragment;

    ChatFragment$1(ChatFragment fragmenttt)
    {
      fragment = fragmenttt;
    }

    @Override
    public void onClick(View view) {
      fragment.getHost().navigate(0, "chat_send_media");
      fragment.analytics.logEvent(FlashEvents.flashChatCameraIconClick, ImmutableMap.of("to", fragment.chatSession.threadId));
    }
  }
