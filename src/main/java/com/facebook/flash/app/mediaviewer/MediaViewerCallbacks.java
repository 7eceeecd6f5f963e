/*
 * Full listener for the viewer when the behavior argument is 2, handling playback, overlay and
 * navigation callbacks in one object. Started items are marked seen and deleted ones marked read
 * through the fragment's ConversationManager. The view-count and quick-reply overlays open through
 * the fragment and report their dismissal back here. At the end of the list, tryShowPendingMedia
 * pulls more items from the MediaSource into the adapter before the viewer pages or closes.
 */
package com.facebook.flash.app.mediaviewer;

import com.facebook.flash.app.data.model.ThreadMessage;
import com.facebook.flash.app.mediaviewer.view.OverlayListener;
import com.facebook.flash.app.mediaviewer.view.StoryItemListener;
import com.facebook.flash.app.mediaviewer.viewcount.ViewCountFragment;
import com.facebook.flash.app.view.navigation.NavigatorListener;

public final class MediaViewerCallbacks 
        implements 
            OverlayListener, 
            StoryItemListener, 
            NavigatorListener {
  final FullscreenMediaViewerFragment fragment;

  public MediaViewerCallbacks(FullscreenMediaViewerFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onStoryStarted(ThreadMessage MomentUserData) {
    fragment.mediaRepository.markSeen(MomentUserData);
  }

  @Override
  public void onStoryDeleted(ThreadMessage MomentUserData, boolean forward) {
    // The item is marked read first, then the viewer closes on forward or pages with advance(true)
    // otherwise.
    fragment.mediaRepository.markRead(MomentUserData);
    fragment.dismissOrPage(forward);
  }

  @Override
  public void onEdgeReached(boolean forward) {
    // In mode 2 an edge always pages back with advance(false) and never loads pending media or
    // closes. In other modes the viewer closes or pages only when no more media could be appended.
    if (fragment.mode == 2) {
      fragment.viewPager.advance(false);
    } else if (!tryShowPendingMedia()) {
      fragment.dismissOrPage(forward);
    }
  }

  @Override
  public void onFinished() {
    fragment.close();
  }

  @Override
  public void onViewCountClicked(ThreadMessage momentUserData) {
    fragment.openOverlay(
        "ViewCountOverlayFragment",
        ViewCountFragment.newInstance(momentUserData.getId(), this));
  }

  @Override
  public void onSendChat(ThreadMessage momentUserData) {
    fragment.openOverlay(
        "MediaViewerQuickReplyFragment",
        QuickReplyFragment.newInstance(momentUserData.getThreadId(), momentUserData.getMediaId(), this));
  }

  @Override
  public void onPlaybackChanged(boolean isPlaying) {
    // With isPlaying false the pager gets advance(false) and no media is appended. With true, the
    // pager gets advance(true) only if nothing new was appended; if media was just added, the
    // append takes the place of the advance.
    if (!isPlaying || !tryShowPendingMedia()) {
      fragment.viewPager.advance(isPlaying);
    }
  }

  @Override
  public void onChildDismissed() {
      // Only resumes when an overlay was opened; the flag is never cleared in these files, so
      // later dismissals also resume.
      if (fragment.overlayShown) {
        fragment.adapter.getCurrentView().resume();
      }
  }

  @Override
  public void onMediaAppended() {
    // Reached through the listener given to notifyMediaAdded, so the adapter redraws after new
    // media is appended.
    fragment.adapter.refresh();
  }

  private boolean tryShowPendingMedia() {
    boolean ret = false;
    // Both conditions must hold: the pager is on the source's last item, and the source reports
    // more. For example, with 5 items loaded, current item 4 and hasMore true, the next batch from
    // getMedia is appended and the method returns true.
    if (fragment.mediaSource.isAtEnd(fragment.viewPager.getCurrentItem()) &&
        fragment.mediaSource.hasMore()) {
      fragment.adapter.addMedia(fragment.mediaSource.getMedia());
      fragment.viewPager.notifyMediaAdded(this);
      ret = true;
    }
    return ret;
  }
}
