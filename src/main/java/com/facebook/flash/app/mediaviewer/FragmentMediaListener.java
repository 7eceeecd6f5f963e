/*
 * Reacts to story playback events for the fullscreen viewer when its behavior argument is anything
 * other than 2. Each started item is written to the fragment's StoryRepository and, depending on
 * mode, to the shared ViewedMediaStore. Delete, view-count and chat events are ignored here.
 * Reaching an edge or finishing closes the viewer or pages it, and playback changes go straight to
 * the pager.
 */
package com.facebook.flash.app.mediaviewer;

import com.facebook.flash.app.data.model.ThreadMessage;
import com.facebook.flash.app.mediaviewer.view.StoryItemListener;

public final class FragmentMediaListener implements StoryItemListener{
    final FullscreenMediaViewerFragment fragment;

    public FragmentMediaListener(FullscreenMediaViewerFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * If the sender's story still has messages, the item is marked opened, otherwise deleted. Mode
     * 3 skips recording it in the shared ViewedMediaStore.
     */
    @Override
    public void onStoryStarted(ThreadMessage momentUserData) {
      FullscreenMediaViewerFragment owner = fragment;
      String userId = momentUserData.getSenderId();

      // The story is looked up by sender id each time an item starts, so the opened-or-deleted
      // choice reflects the repository at that moment.
      if (owner.threadRepository.getStory(userId).hasMessages()) {
        owner.threadRepository.markOpened(momentUserData);
      } else {
        owner.threadRepository.markDeleted(momentUserData);
      }
      if (owner.mode != 3) {
        owner.mediaStore.add(momentUserData);
      }
    }

    @Override
    public void onStoryDeleted(ThreadMessage momentUserData, boolean forward) {
        
    }

    @Override
    public void onEdgeReached(boolean forward) {
      // A forward edge closes the viewer; a backward edge makes dismissOrPage call advance(true)
      // on the pager.
      fragment.dismissOrPage(forward);
      return;
    }

    @Override
    public void onFinished() {
      fragment.close();
      return;
    }

    @Override
    public void onViewCountClicked(ThreadMessage snap) {

    }

    @Override
    public void onSendChat(ThreadMessage momentUserData) {
      
    }

    @Override
    public void onPlaybackChanged(boolean isPlaying) {
      // The flag is passed through unchanged, whereas MediaViewerCallbacks may first append
      // pending media.
      fragment.viewPager.advance(isPlaying);
    }
}
