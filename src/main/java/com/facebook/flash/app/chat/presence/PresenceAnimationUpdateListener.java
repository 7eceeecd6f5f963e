package com.facebook.flash.app.chat.presence;

/**
 * Told of each frame of a presence item's typing animation, with the item's adapter position.
 */
public interface PresenceAnimationUpdateListener {
  void onAnimationUpdate(int position);
}
