/*
 * Provider that returns a new ChatService, built with the byte-argument constructor, on each
 * get().
 */
package com.facebook.flash.app.chat.service;

import com.facebook.inject.Provider;

public final class ChatServiceProvider extends Provider {
  public ChatServiceProvider() {
  }

  @Override
  public final Object get() {
    return create();
  }

  private static ChatService create() {
    return new ChatService((byte) 0);
  }
}
