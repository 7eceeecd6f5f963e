/*
 * Text watcher that ignores edits leaving the input empty. For non-empty text it calls access$2700
 * with the thread id. While hasSentTyping is false it also logs an enter-text event with thread
 * and source, then calls access$3600.
 */
package com.facebook.flash.app.chat;

import android.text.Editable;

import com.facebook.flash.analytics.FlashEvents;
import com.facebook.flash.app.util.TextWatcherAdapter;
import com.google.common.collect.ImmutableMap;

  final class ChatFragment$3 extends TextWatcherAdapter {
    final ChatFragment fragment;

    @Override
    public void afterTextChanged(Editable editable) {
      if (editable.toString().isEmpty()) {
        return;
      } else {
        ChatFragment.access$2700(fragment, fragment.chatSession.threadId);
        // Once hasSentTyping is true, later edits skip the logging and the access$3600 call.
        if (!fragment.hasSentTyping) {
          fragment.analytics.logEvent(FlashEvents.flashChatEnterText, ImmutableMap.of("to", fragment.chatSession.threadId, "source", fragment.chatSession.source));
          ChatFragment.access$3600(fragment);
          return;
        }
      }
    }

    ChatFragment$3 (ChatFragment fragmenttt) {
      fragment = fragmenttt;
    }
  }
