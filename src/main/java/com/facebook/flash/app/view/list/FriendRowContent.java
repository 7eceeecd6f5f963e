package com.facebook.flash.app.view.list;

import com.facebook.flash.app.view.list.rows.ButtonRowContent;

/**
 * A friend row: the action button, and chat and flash buttons shown in its place for friends.
 */
public interface FriendRowContent extends ButtonRowContent {
  void setChatFlashButtonVisibility(int visibility);

  /** A colour resource that tints the chat and flash buttons. */
  void setChatFlashColor(int color);
}
