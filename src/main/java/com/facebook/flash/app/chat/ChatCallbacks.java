package com.facebook.flash.app.chat;

import com.facebook.flash.app.data.model.ThreadMessage;

/** Callback interface for chat item list updates. */
public interface ChatCallbacks {

  void onItemChanged(int index);

  /**
   * Called for each inserted item whose hasHeader() is true.
   */
  void onMessageAction(ThreadMessage message);

  /** Called when a new item is added to the item list. */
  void onItemInserted(ThreadMessage add, int index);
}
