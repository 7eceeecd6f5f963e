/*
 * Supplies StoryItemView's dependencies. injectMembers casts the object and passes sixteen
 * MediaViewerModule provider results to injectDependencies. Any two instances of this injector
 * compare equal.
 */
package com.facebook.flash.app.mediaviewer.view;

import com.facebook.inject.Injector;

public final class StoryItemViewInjector extends Injector {
  @Override
  public final void injectMembers(Object view) {
    inject((StoryItemView) view);
  }

  private void inject(StoryItemView view) {
    // The arguments bind by position, so a new dependency must go in the same place here and in
    // injectDependencies.
    StoryItemView.injectDependencies(view, MediaViewerModule.provideSettings(this), MediaViewerModule.provideMessageDownloader(this), MediaViewerModule.provideDownloadCoordinator(this), MediaViewerModule.provideMediaCache(this), MediaViewerModule.provideDataRepository(this), MediaViewerModule.provideFlashPreferences(this), MediaViewerModule.provideAnalyticsLogger(this), MediaViewerModule.provideClock(this), MediaViewerModule.provideAppConfig(this), MediaViewerModule.provideNetworkState(this), MediaViewerModule.provideChatSession(this), MediaViewerModule.provideExecutorService(this), MediaViewerModule.provideViewerRepository(this), MediaViewerModule.provideDownloadAnalyticsLogger(this), MediaViewerModule.provideAldrinClient(this), MediaViewerModule.provideMediaViewerStore(this));
  }

  @Override
  public final boolean equals(Object obj) {
    return obj instanceof StoryItemViewInjector;
  }
}
