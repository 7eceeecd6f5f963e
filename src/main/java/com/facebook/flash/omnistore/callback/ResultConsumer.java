/*
 * Callback interface with two entry points: one receives a whole value of type T, the other only a
 * string key.
 */
package com.facebook.flash.omnistore.callback;

public interface ResultConsumer<T> {
  void consume(T obj);
  void consumeKey(String key);
}
