package com.facebook.flash.app.network.download;

import com.facebook.flash.omnistore.syncprotocol.Message;
import com.facebook.flash.service.network.NetworkState;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages whose prefetch failed for lack of network. When NetworkState reports the network back,
 * each is handed to the prefetcher again, once.
 */
final class MessageDownloadPrefetcherPendingMessageQueue implements NetworkState.Listener {
  private final MessageDownloadPrefetcher prefetcher;
  private final List<Message> messages = new ArrayList<>();

  MessageDownloadPrefetcherPendingMessageQueue(MessageDownloadPrefetcher prefetcher) {
    this.prefetcher = prefetcher;
  }

  final synchronized void add(Message message) {
    messages.add(message);
  }

  @Override
  public void onCellularAllowedChanged(boolean allowed) {
    if (!allowed) {
      return;
    }
    List<Message> retry;
    synchronized (this) {
      retry = new ArrayList<>(messages);
      messages.clear();
    }
    for (Message message : retry) {
      prefetcher.prefetch(message);
    }
  }
}
