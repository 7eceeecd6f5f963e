/*
 * Supplies the dependencies of the chat text input. configure hands the module's bindings to
 * TextModuleBindings. The static provide methods are lookup helpers that
 * TextSenderEditTextInjector and TextFilterWatcherFactory call, passing themselves as the
 * injector. Every helper takes the same two-way path, chosen by the global DebugFlags.debug
 * switch.
 */
package com.facebook.flash.app.chat.text;

import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.app.chat.service.ChatService;
import com.facebook.flash.app.data.cache.FeedStore;
import com.facebook.flash.omnistore.module.MessageStore;
import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;
import com.facebook.inject.BaseModule;
import com.facebook.inject.InjectorLike;

public class ChatTextModule extends BaseModule {

  @Override
  protected void configure() {
    TextModuleBindings.bind(getBinder());
  }

  /**
   * In debug builds the instance comes from injector.getInstance by class. Otherwise a fixed
   * InjectionKeys key is looked up through StaticBindingDispatcher and cast, so a key bound to
   * another type fails with ClassCastException. The four helpers below follow the same pattern.
   */
  public static MessageStore provideMessageService(InjectorLike injector) {
    return DebugFlags.debug ? injector.getInstance(MessageStore.class)
        : (MessageStore) StaticBindingDispatcher.getBinding(InjectionKeys.MESSAGE_STORE, injector);
  }

  public static FlashEventLogger provideAnalytics(InjectorLike injector) {
    return DebugFlags.debug ? injector.getInstance(FlashEventLogger.class)
        : (FlashEventLogger) StaticBindingDispatcher.getBinding(InjectionKeys.FLASH_EVENT_LOGGER, injector);
  }

  public static FeedStore provideThreadStore(InjectorLike injector) {
    return DebugFlags.debug ? injector.getInstance(FeedStore.class)
        : (FeedStore) StaticBindingDispatcher.getBinding(InjectionKeys.FEED_STORE, injector);
  }

  public static TextFilterWatcherFactory provideSenderFactory(InjectorLike injector) {
    return DebugFlags.debug ? injector.getInstance(TextFilterWatcherFactory.class)
        : (TextFilterWatcherFactory) StaticBindingDispatcher.getBinding(InjectionKeys.TEXT_FILTER_WATCHER_FACTORY, injector);
  }

  public static ChatService provideChatStore(InjectorLike injector) {
    return DebugFlags.debug ? injector.getInstance(ChatService.class)
        : (ChatService) StaticBindingDispatcher.getBinding(InjectionKeys.CHAT_SERVICE, injector);
  }

}
