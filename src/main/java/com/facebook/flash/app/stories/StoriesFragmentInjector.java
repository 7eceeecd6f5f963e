/*
 * Injects a StoriesFragment by casting the object it receives and passing QueueModule-provided
 * dependencies to StoriesFragment.injectDependencies.
 */
package com.facebook.flash.app.stories;

import com.facebook.inject.Injector;

/**
 * Proxy Injector for {@link StoriesFragment}
 */
public final class StoriesFragmentInjector extends Injector {

  @Override
  public final void inject(Object obj) {
    // Any object that is not a StoriesFragment makes this cast throw ClassCastException.
    injectInto((StoriesFragment) obj);
  }

  private void injectInto(StoriesFragment obj) {
    // Arguments must follow the parameter order of injectDependencies; provideLogger fills the
    // AnalyticsImageLoader slot.
    StoriesFragment.injectDependencies(
        obj,
        QueueModule.provideConversationManagerProvider(this),
        QueueModule.provideAccountManager(this),
        QueueModule.provideFlashEventLogger(this),
        QueueModule.provideBadgeCounts(this),
        QueueModule.provideAppLifecycle(this),
        QueueModule.provideFeedStore(this),
        QueueModule.provideAddedMeAdapterFactory(this),
        QueueModule.provideFriendsAdapterProvider(this),
        QueueModule.provideRecentStoriesFactory(this),
        QueueModule.provideExpandableStoryAdapterFactory(this),
        QueueModule.provideStoryChannelStore(this),
        QueueModule.provideAppConfig(this),
        QueueModule.provideNotificationPoster(this),
        QueueModule.provideLogger(this),
        QueueModule.provideMobileConfig(this));
  }

  @Override
  public final boolean equals(Object o) {
    // Any two instances of this injector compare equal.
    return o instanceof StoriesFragmentInjector;
  }
}
