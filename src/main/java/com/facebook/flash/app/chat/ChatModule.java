/*
 * Chat's injector module: configure hands the binder to ChatBindings, and static methods hand out
 * dependencies to chat classes. Each provider asks the injector directly when DebugFlags.debug is
 * set. Otherwise it fetches a binding from StaticBindingDispatcher by an InjectionKeys constant
 * and casts it, so the key and the cast type must match. The Lazy variants wrap a key in
 * LazyBinding instead of resolving it. provideSessionState keeps its own static ChatSessionState,
 * apart from the injector path that provideChatSessionState uses.
 */
package com.facebook.flash.app.chat;

import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.app.data.cache.FeedStore;
import com.facebook.flash.app.data.cache.GroupStore;
import com.facebook.flash.app.mediaviewer.ViewedMediaStore;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.omnistore.client.OmnistoreClient;
import com.facebook.flash.omnistore.module.MessageStore;
import com.facebook.flash.service.network.NetworkExecutor;
import com.facebook.flash.service.network.NetworkState;
import com.facebook.inject.BaseModule;
import com.facebook.inject.Injector;
import com.facebook.inject.Lazy;
import com.facebook.inject.LazyBinding;
import com.facebook.inject.ScopeContext;
import com.facebook.mobileconfig.core.MobileConfig;
import com.facebook.common.time.Clock;

public class ChatModule extends BaseModule {
  /**
   * Volatile so that a thread seeing a non-null value outside the lock also sees the fully built
   * object.
   */
  private volatile static ChatSessionState sessionState;

  @Override
  protected void configure() {
    // Every require and bind for chat is declared in ChatBindings.
    ChatBindings.bindChatComponents(getBinder());
  }

  /**
   * Creates the shared session state once, inside the injector's current scope.
   */
  public static final Object provideSessionState(
      final Injector injector) {
    // Unlocked fast path: once the field is set, callers return it without taking the lock on
    // ChatSessionState.class.
    if (sessionState == null) {
      synchronized (ChatSessionState.class) {
        ScopeContext scu = ScopeContext.enter(sessionState, injector);
        // When ScopeContext.enter yields null, no state is built and the field is returned as it
        // stands, which may still be null.
        if (scu == null) {
          return sessionState;
        }
        try {
          injector.getApplicationInjector();
          sessionState = new ChatSessionState();
        } finally {
          // Runs in finally so the scope is left even if building the state throws.
          scu.exit();
        }
      }
    }
    return sessionState;
  }

  /**
   * The image loader type comes from a third-party analytics package and is written in full
   * because it is not imported.
   */
  public static com.thirdparty.analytics.image.loader.core.AnalyticsImageLoader provideAnalyticsImageLoader(
      Injector injector) {
    return DebugFlags.debug
        ? injector.getInstance(com.thirdparty.analytics.image.loader.core.AnalyticsImageLoader.class)
        : (com.thirdparty.analytics.image.loader.core.AnalyticsImageLoader)
            StaticBindingDispatcher.getBinding(InjectionKeys.ANALYTICS_IMAGE_LOADER, injector);
  }

  public static Clock provideClock(Injector injector) {
    return DebugFlags.debug
        ? injector.getInstance(Clock.class)
        : (Clock)
            StaticBindingDispatcher.getBinding(InjectionKeys.CLOCK, injector);
  }

  public static MobileConfig provideMobileConfig(Injector injector) {
    return DebugFlags.debug
        ? injector.getInstance(MobileConfig.class)
        : (MobileConfig)
            StaticBindingDispatcher.getBinding(InjectionKeys.MOBILE_CONFIG, injector);
  }

  /**
   * Hands out the GroupStore binding under GROUP_STORE.
   */
  public static GroupStore provideMessageStore(Injector injector) {
    return DebugFlags.debug
        ? injector.getInstance(GroupStore.class)
        : (GroupStore)
            StaticBindingDispatcher.getBinding(InjectionKeys.GROUP_STORE, injector);
  }

  /**
   * Hands out ParticipantColors from the editgroup package under PARTICIPANT_COLORS.
   */
  public static com.facebook.flash.app.chat.editgroup.ParticipantColors provideChatManager(
      Injector injector) {
    return DebugFlags.debug
        ? injector.getInstance(com.facebook.flash.app.chat.editgroup.ParticipantColors.class)
        : (com.facebook.flash.app.chat.editgroup.ParticipantColors)
            StaticBindingDispatcher.getBinding(InjectionKeys.PARTICIPANT_COLORS, injector);
  }

  /**
   * Uses the fully qualified InjectionKeys, which is the same class as the imported one.
   */
  public static NetworkExecutor provideNetworkExecutor(
      Injector injector) {
    return DebugFlags.debug
        ? injector.getInstance(NetworkExecutor.class)
        : (NetworkExecutor)
            StaticBindingDispatcher.getBinding(com.facebook.inject.InjectionKeys.NETWORK_EXECUTOR, injector);
  }

  public static OmnistoreClient provideOmnistoreClient(
      Injector injector) {
    return DebugFlags.debug
        ? injector.getInstance(OmnistoreClient.class)
        : (OmnistoreClient)
            StaticBindingDispatcher.getBinding(com.facebook.inject.InjectionKeys.OMNISTORE_CLIENT, injector);
  }

  /**
   * Hands out ViewedMediaStore under MEDIA_STORE.
   */
  public static ViewedMediaStore provideMediaViewer(Injector injector) {
    return DebugFlags.debug
        ? injector.getInstance(ViewedMediaStore.class)
        : (ViewedMediaStore)
            StaticBindingDispatcher.getBinding(InjectionKeys.MEDIA_STORE, injector);
  }

  public static NetworkState provideNetworkState(Injector injector) {
    return DebugFlags.debug
        ? injector.getInstance(NetworkState.class)
        : (NetworkState)
            StaticBindingDispatcher.getBinding(InjectionKeys.NETWORK_STATE, injector);
  }

  /**
   * Goes through the injector or the dispatcher and never reads the static field that
   * provideSessionState fills.
   */
  public static ChatSessionState provideChatSessionState(Injector injector) {
    return DebugFlags.debug
        ? injector.getInstance(ChatSessionState.class)
        : (ChatSessionState)
            StaticBindingDispatcher.getBinding(
            com.facebook.inject.InjectionKeys.CHAT_SESSION_STATE, injector);
  }

  public static FlashEventLogger provideAnalyticsLogger(Injector injector) {
    return DebugFlags.debug
        ? injector.getInstance(FlashEventLogger.class)
        : (FlashEventLogger)
            StaticBindingDispatcher.getBinding(InjectionKeys.FLASH_EVENT_LOGGER, injector);
  }

  /**
   * Hands out AccountManager under ACCOUNT_MANAGER.
   */
  public static AccountManager provideAppConfig(Injector injector) {
    return DebugFlags.debug
        ? injector.getInstance(AccountManager.class)
        : (AccountManager)
            StaticBindingDispatcher.getBinding(InjectionKeys.ACCOUNT_MANAGER, injector);
  }

  /**
   * Hands out StoryRepository under STORY_REPOSITORY.
   */
  public static com.facebook.flash.app.data.StoryRepository provideChatStore(Injector injector) {
    return DebugFlags.debug
        ? injector.getInstance(com.facebook.flash.app.data.StoryRepository.class)
        : (com.facebook.flash.app.data.StoryRepository)
            StaticBindingDispatcher.getBinding(InjectionKeys.STORY_REPOSITORY, injector);
  }

  /**
   * Returns a Lazy for FeedStore rather than the store itself; provideMessageDao resolves the same
   * FEED_STORE key directly.
   */
  public static Lazy provideLazyMessageDao(Injector injector) {
    return DebugFlags.debug
        ? injector.getLazy(FeedStore.class)
        : new LazyBinding<FeedStore>(
            com.facebook.inject.InjectionKeys.FEED_STORE, injector);
  }

  /**
   * Returns a Lazy for MessageStore under MESSAGE_STORE, and a new LazyBinding is built on every
   * non-debug call.
   */
  public static Lazy provideLazyOmnistoreClient(Injector injector) {
    return DebugFlags.debug
        ? injector.getLazy(MessageStore.class)
        : new LazyBinding<MessageStore>(
            com.facebook.inject.InjectionKeys.MESSAGE_STORE, injector);
  }

  /**
   * Hands out ConversationManager under CONVERSATION_MANAGER.
   */
  public static com.facebook.flash.app.data.ConversationManager provideUserStore(Injector injector) {
    return DebugFlags.debug
        ? injector.getInstance(com.facebook.flash.app.data.ConversationManager.class)
        : (com.facebook.flash.app.data.ConversationManager)
            StaticBindingDispatcher.getBinding(InjectionKeys.CONVERSATION_MANAGER, injector);
  }

  public static FeedStore provideMessageDao(Injector injector) {
    return DebugFlags.debug
        ? injector.getInstance(FeedStore.class)
        : (FeedStore)
            StaticBindingDispatcher.getBinding(
            com.facebook.inject.InjectionKeys.FEED_STORE, injector);
  }

}
