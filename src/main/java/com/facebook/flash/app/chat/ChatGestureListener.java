/*
 * Handles gestures on the chat input's right drawable: onDown returns true so the detector keeps
 * following the gesture, and a confirmed single tap sends the message using the fragment's
 * session, thread and presence count.
 */
package com.facebook.flash.app.chat;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** Handles taps on the message input's drawable. */
final class ChatGestureListener extends GestureDetector.SimpleOnGestureListener {
  final ChatFragment chatFragment;
  ChatGestureListener(ChatFragment chatFragment) {
    this.chatFragment = chatFragment;
  }

  @Override
  public final boolean onSingleTapUp(MotionEvent event) {
    return true;
  }

  /**
   * Without true here, the detector would not report the later tap events.
   */
  @Override
  public final boolean onDown(MotionEvent e) {
    return true;
  }

  /** Send Flash */
  @Override
  public final boolean onSingleTapConfirmed(MotionEvent e) {
    chatFragment.messageInput.sendMessage(
        chatFragment.chatSession.recipientId,
        chatFragment.chatSession.source,
        chatFragment.thread.isGroup(),
        chatFragment.presenceList.getNumPresent());
    return true;
  }
}
