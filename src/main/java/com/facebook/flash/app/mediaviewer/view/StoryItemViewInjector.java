package com.facebook.flash.app.mediaviewer.view;

import com.facebook.inject.Injector;

/**
 * Supplies every StoryItemView dependency from MediaViewerModule. The cast assumes it is
 * registered only for StoryItemView.
 */
public final class StoryItemViewInjector extends Injector {
  @Override
  public final void injectMembers(Object view) {
    inject((StoryItemView) view);
  }

  private void inject(StoryItemView view) {
    StoryItemView.injectDependencies(view, MediaViewerModule.provideAppLifecycle(this), MediaViewerModule.provideMessageDownloader(this), MediaViewerModule.provideDownloadCoordinator(this), MediaViewerModule.provideMediaCache(this), MediaViewerModule.provideFeedStore(this), MediaViewerModule.provideAccountManager(this), MediaViewerModule.provideEventLogger(this), MediaViewerModule.provideClock(this), MediaViewerModule.provideAppSettings(this), MediaViewerModule.provideNetworkState(this), MediaViewerModule.provideScreenshotObserver(this), MediaViewerModule.provideExecutorService(this), MediaViewerModule.provideDownloaderConfig(this), MediaViewerModule.provideDownloadAnalyticsLogger(this), MediaViewerModule.provideAldrinDispatcher(this), MediaViewerModule.provideAppConfig(this));
  }

  @Override
  public final boolean equals(Object obj) {
    // Any two instances compare equal, since the injector holds no state of its own.
    return obj instanceof StoryItemViewInjector;
  }
}
