package com.facebook.flash.app.chat;

import com.facebook.flash.app.data.model.Message2;

/** Callback interface for chat item list updates. */
public interface ChatCallbacks {

  void onItemChanged(int index);

  /**
   * Called for each inserted item whose hasHeader() is true.
   */
  void onMessageAction(Message2 message);

  /** Called when a new item is added to the item list. */
  void onItemInserted(Message2 add, int index);
}
