/*
 * Requires the core module and binds ChatService to ChatServiceProvider in singleton scope.
 */
package com.facebook.flash.app.chat.service;

import com.facebook.inject.Binder;
import com.facebook.inject.CoreModule;

import javax.inject.Singleton;

final class ChatServiceBindings {
  static void bind(Binder registry) {
    registry.require(CoreModule.class);

    registry.bind(ChatService.class).toProvider(new ChatServiceProvider()).in(Singleton.class);
  }
}
