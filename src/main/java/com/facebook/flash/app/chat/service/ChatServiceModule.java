/*
 * Injection module that binds ChatService and lazily creates one shared instance in
 * provideChatService.
 */
package com.facebook.flash.app.chat.service;

import com.facebook.inject.AbstractModule;
import com.facebook.inject.Injector;
import com.facebook.inject.ScopeGuard;

public class ChatServiceModule extends AbstractModule {
  private static volatile ChatService instance;

  @Override
  protected void configure() {
    ChatServiceBindings.bind(getBinder());
  }

  public static final Object provideChatService(Injector injector) {
    if (instance == null) {
      synchronized (ChatService.class) {
        ScopeGuard scopedAware = ScopeGuard.enter(instance, injector);

        if (scopedAware != null) {
          try {
            // The application injector is fetched but its result is not kept; ChatService is built
            // with no arguments.
            injector.getApplicationInjector();
            instance = new ChatService();
          } finally {
            scopedAware.exit();
          }
        }
      }
    }

    return instance;
  }
}
