/*
 * Builds a new ChatListAdapter on every get(). It is given the EmojiMetadataCache that
 * AppModule.provideProfileStore resolves through this provider.
 */
package com.facebook.flash.app.inject;

import com.facebook.inject.AbstractProvider;

public final class ChatListAdapterProvider extends AbstractProvider {
  @Override
  public Object get() {
    return ChatListAdapterProvider.this.createAdapter();
  }

  private ChatListAdapter createAdapter() {
    return new ChatListAdapter(AppModule.provideProfileStore(ChatListAdapterProvider.this), (byte) 0);
  }
}
