/*
 * Touch listener that routes a touch to the fragment's gesture detector only when
 * isDrawableTouched reports it hit messageInput's drawable. Other touches return false, leaving
 * them to the view.
 */
package com.facebook.flash.app.chat;

import android.view.MotionEvent;
import android.view.View;

  final class ChatFragment$4
    implements android.view.View.OnTouchListener
  {

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
      if (ChatFragment.isDrawableTouched(fragment.messageInput, event))
        return fragment.gestureDetector.onTouchEvent(event);
      else
        return false;
    }

    final ChatFragment fragment;

    ChatFragment$4(ChatFragment fragmenttt)
    {
      fragment = fragmenttt;
    }
  }
