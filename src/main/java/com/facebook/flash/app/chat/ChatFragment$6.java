/*
 * Runnable that sets chatContainer's bottom padding from keyboardState. A value of 0 clears the
 * padding; otherwise the value becomes the padding only when KeyboardUtil reports the keyboard
 * open.
 */
package com.facebook.flash.app.chat;

import com.facebook.flash.common.KeyboardUtil;

  final class ChatFragment$6
    implements Runnable
  {

    @Override
    public void run()
    {
      if (fragment.keyboardState == 0)
        fragment.chatContainer.setPadding(0, 0, 0, 0);
      else
      if (KeyboardUtil.isKeyboardOpen(fragment.messageInputContainer, fragment.keyboardState))
        fragment.chatContainer.setPadding(0, 0, 0, fragment.keyboardState);
    }

    final ChatFragment fragment;

    ChatFragment$6(ChatFragment fragmenttt)
    {
      fragment = fragmenttt;
    }
  }
