package com.facebook.flash.app.data.listener;

import com.facebook.flash.omnistore.syncprotocol.Message;

/**
 * Listens to the messages of some channels (MessageCache calls only the listeners whose
 * getChannels() holds the message's channel), and, for listeners of the events store, to its
 * events.
 */
public interface ChannelSource<T> {
  byte[] getChannels();

  void onMessageAdded(Message message);

  void onMessageUpdated(Message message);

  /** The message left the cache: deleted, or expired on channels 1 and 3. */
  void onMessageRemoved(Message message);

  default void dispatchEvent(T event) {
  }

  default void onEventUpdated(T event) {
  }

  default void onEventRemoved(T event) {
  }
}
