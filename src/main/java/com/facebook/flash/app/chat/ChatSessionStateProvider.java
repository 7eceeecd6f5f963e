/*
 * Provider whose get builds a new ChatSessionState through its byte-argument constructor on each
 * call.
 */
package com.facebook.flash.app.chat;

import com.facebook.inject.Provider;

public final class ChatSessionStateProvider
    extends Provider {
  @Override
  public final Object get() {
    return createSessionState();
  }

  private static ChatSessionState createSessionState() {
    return new ChatSessionState((byte) 0);
  }
}
