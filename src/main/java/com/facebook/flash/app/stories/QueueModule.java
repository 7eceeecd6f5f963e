/*
 * Registers the stories feature's dependencies and offers static lookups for objects the stories
 * code needs. configure passes the binder to StoriesModules.register. Each provide method takes an
 * injector and follows one pattern: when DebugFlags.debug is set, it asks the injector for the
 * class. Otherwise it fetches the binding stored under the matching InjectionKeys constant through
 * StaticBindingDispatcher and casts it. The conversation manager is handed out as a Provider or a
 * Lazy wrapper rather than as an instance.
 */
package com.facebook.flash.app.stories;

import com.thirdparty.analytics.image.loader.core.AnalyticsImageLoader;
import com.facebook.inject.AbstractModule;
import com.facebook.inject.Injector;
import com.facebook.inject.Lazy;
import com.facebook.inject.Provider;
import com.facebook.inject.StaticProvider;
import com.facebook.inject.StaticLazy;
import com.facebook.flash.app.config.AppConfig;
import com.facebook.flash.app.data.ConversationManager;
import com.facebook.flash.app.data.cache.FeedStore;
import com.facebook.flash.app.friends.AddedMeAdapterFactory;
import com.facebook.flash.app.friends.FriendsAdapterProvider;
import com.facebook.flash.app.badge.BadgeCounts;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.app.notification.NotificationPoster;
import com.facebook.flash.app.stories.channels.StoryChannelStore;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.common.AppLifecycle;
import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;
import com.facebook.mobileconfig.core.MobileConfig;

public class QueueModule extends AbstractModule {
  @Override
  protected void configure() {
    // All module requirements and bindings live in StoriesModules.register; this method only
    // passes the binder along.
    StoriesModules.register(getBinder());
  }

  /**
   * The LOGGER key yields an AnalyticsImageLoader here, so callers get the image loader.
   */
  public static AnalyticsImageLoader provideLogger(Injector injector) {
    if (DebugFlags.debug) {
      return injector.getInstance(AnalyticsImageLoader.class);
    }
    // The cast throws ClassCastException if the binding under the key has another type. The same
    // holds for every keyed lookup below.
    return (AnalyticsImageLoader) StaticBindingDispatcher.getBinding(InjectionKeys.LOGGER, injector);
  }

  public static NotificationPoster provideNotificationPoster(Injector injector) {
    if (DebugFlags.debug) {
      return injector.getInstance(NotificationPoster.class);
    }
    return (NotificationPoster)
        StaticBindingDispatcher.getBinding(InjectionKeys.NOTIFICATION_POSTER, injector);
  }

  public static AppConfig provideAppConfig(Injector injector) {
    if (DebugFlags.debug) {
      return injector.getInstance(AppConfig.class);
    }
    return (AppConfig) StaticBindingDispatcher.getBinding(InjectionKeys.APP_CONFIG, injector);
  }

  /**
   * Returns the factory that builds expandable story rows; that factory in turn calls
   * provideFlashEventLogger with itself as the injector.
   */
  public static ExpandableStoryAdapterFactory provideExpandableStoryAdapterFactory(
      Injector injector) {
    if (DebugFlags.debug) {
      return injector.getInstance(ExpandableStoryAdapterFactory.class);
    }
    return (ExpandableStoryAdapterFactory)
        StaticBindingDispatcher.getBinding(
            InjectionKeys.EXPANDABLE_STORY_ADAPTER_FACTORY, injector);
  }

  public static RecentStoriesFactory provideRecentStoriesFactory(Injector injector) {
    if (DebugFlags.debug) {
      return injector.getInstance(RecentStoriesFactory.class);
    }
    return (RecentStoriesFactory)
        StaticBindingDispatcher.getBinding(InjectionKeys.RECENT_STORIES_FACTORY, injector);
  }

  public static FriendsAdapterProvider provideFriendsAdapterProvider(Injector injector) {
    if (DebugFlags.debug) {
      return injector.getInstance(FriendsAdapterProvider.class);
    }
    return (FriendsAdapterProvider)
        StaticBindingDispatcher.getBinding(InjectionKeys.FRIENDS_ADAPTER_PROVIDER, injector);
  }

  public static AddedMeAdapterFactory provideAddedMeAdapterFactory(Injector injector) {
    if (DebugFlags.debug) {
      return injector.getInstance(AddedMeAdapterFactory.class);
    }
    return (AddedMeAdapterFactory)
        StaticBindingDispatcher.getBinding(InjectionKeys.ADDED_ME_ADAPTER_FACTORY, injector);
  }

  public static FeedStore provideFeedStore(Injector injector) {
    if (DebugFlags.debug) {
      return injector.getInstance(FeedStore.class);
    }
    return (FeedStore)
        StaticBindingDispatcher.getBinding(InjectionKeys.FEED_STORE, injector);
  }

  public static AppLifecycle provideAppLifecycle(Injector injector) {
    if (DebugFlags.debug) {
      return injector.getInstance(AppLifecycle.class);
    }
    return (AppLifecycle) StaticBindingDispatcher.getBinding(InjectionKeys.APP_LIFECYCLE, injector);
  }

  public static BadgeCounts provideBadgeCounts(Injector injector) {
    if (DebugFlags.debug) {
      return injector.getInstance(BadgeCounts.class);
    }
    return (BadgeCounts) StaticBindingDispatcher.getBinding(InjectionKeys.BADGE_COUNTS, injector);
  }

  public static AccountManager provideAccountManager(Injector injector) {
    if (DebugFlags.debug) {
      return injector.getInstance(AccountManager.class);
    }
    return (AccountManager)
        StaticBindingDispatcher.getBinding(InjectionKeys.ACCOUNT_MANAGER, injector);
  }

  /**
   * A Provider of the ConversationManager, for StoriesFragment, which asks for it each time it
   * uses it.
   */
  public static Provider provideConversationManagerProvider(Injector injector) {
    // Debug builds get the injector's own provider. Otherwise a StaticProvider keyed on
    // CONVERSATION_MANAGER is built, so this method fetches no manager itself.
    if (DebugFlags.debug) {
      return injector.getProvider(ConversationManager.class);
    }

    return new StaticProvider<ConversationManager>(InjectionKeys.CONVERSATION_MANAGER, injector);
  }

  /**
   * Uses the same key as the Provider variant above but returns a Lazy wrapper; no lookup happens
   * in this method.
   */
  public static Lazy provideLazyConversationManager(Injector injector) {
    if (DebugFlags.debug) {
      return injector.getLazy(ConversationManager.class);
    }

    return new StaticLazy<ConversationManager>(InjectionKeys.CONVERSATION_MANAGER, injector);
  }

  public static MobileConfig provideMobileConfig(Injector injector) {
    if (DebugFlags.debug) {
      return injector.getInstance(MobileConfig.class);
    }

    return (MobileConfig)
        StaticBindingDispatcher.getBinding(InjectionKeys.MOBILE_CONFIG, injector);
  }

  /**
   * ExpandableStoryAdapterFactory.create calls this with the factory as the injector.
   */
  public static FlashEventLogger provideFlashEventLogger(Injector injector) {
    if (DebugFlags.debug) {
      return injector.getInstance(FlashEventLogger.class);
    }
    return (FlashEventLogger)
        StaticBindingDispatcher.getBinding(InjectionKeys.FLASH_EVENT_LOGGER, injector);
  }

  public static StoryChannelStore provideStoryChannelStore(Injector injector) {
    if (DebugFlags.debug) {
      return injector.getInstance(StoryChannelStore.class);
    }

    return (StoryChannelStore)
        StaticBindingDispatcher.getBinding(InjectionKeys.STORY_CHANNEL_STORE, injector);
  }
}
