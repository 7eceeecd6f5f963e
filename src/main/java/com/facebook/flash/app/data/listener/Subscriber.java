package com.facebook.flash.app.data.listener;

/**
 * Told when an item it subscribed to is added, updated or removed.
 */
public interface Subscriber<T> {
  void onAdded(T item);

  void onUpdated(T item);

  void onRemoved(T item);
}
