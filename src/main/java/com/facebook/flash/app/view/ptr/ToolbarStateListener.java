package com.facebook.flash.app.view.ptr;

import com.facebook.flash.app.view.navigation.MainScrollingToolbar;

/**
 * Hides the toolbar's accessory view while a refresh runs, so the refresh spinner shows under the
 * toolbar alone, and shows it again afterwards.
 */
public class ToolbarStateListener implements PullToRefreshLayout.OnStateChangedListener {
  private final MainScrollingToolbar toolbar;

  public ToolbarStateListener(final MainScrollingToolbar toolbar) {
    this.toolbar = toolbar;
  }

  @Override
  public void onStateChanged(final boolean refreshing) {
    toolbar.setAccessoryViewVisible(!refreshing);
  }
}
