/*
 * Shows a list of media full screen in a pager and routes playback events to one of two listener
 * classes. show packs the behavior and mode into the arguments, keeps the MediaSource on the
 * instance and asks the navigator to display it. onViewCreated injects the repositories, picks the
 * listener from the behavior value and wires the adapter and pager to it. The listeners call back
 * into close, dismissOrPage and openOverlay, and they read the package-private fields directly, so
 * those fields act as shared state between the fragment and its listeners.
 */
package com.facebook.flash.app.mediaviewer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.R;
import com.facebook.flash.app.data.ConversationManager;
import com.facebook.flash.app.data.StoryRepository;
import com.facebook.flash.app.data.model.ThreadMessage;
import com.facebook.flash.app.mediaviewer.source.ListMediaSource;
import com.facebook.flash.app.mediaviewer.source.MediaSource;
import com.facebook.flash.app.mediaviewer.view.FullscreenMediaViewPager;
import com.facebook.flash.app.mediaviewer.view.MediaPagerAdapter;
import com.facebook.flash.app.mediaviewer.view.StoryItemListener;
import com.facebook.flash.app.mediaviewer.view.StoryItemView;
import com.facebook.flash.app.view.navigation.Navigator;
import com.facebook.inject.InjectionRegistry;

import java.util.List;

public class FullscreenMediaViewerFragment extends Navigator {

    /**
     * Filled by FragmentInjector through injectDependencies; null until InjectionRegistry.inject
     * runs in onViewCreated.
     */
    ConversationManager mediaRepository;
    StoryRepository threadRepository;
    ViewedMediaStore mediaStore;

    FullscreenMediaViewPager viewPager;
    MediaPagerAdapter adapter;
    MediaSource mediaSource;
    /**
     * Set when an overlay opens; MediaViewerCallbacks.onChildDismissed resumes playback only while
     * this is true.
     */
    boolean overlayShown;
    /**
     * Copied from the mode argument in onViewCreated. The value 2 starts the adapter immediately
     * and changes how edges and started items are handled in the listeners.
     */
    int mode;

    static void injectDependencies(
        FullscreenMediaViewerFragment fragment,
        ConversationManager conversationManager,
        StoryRepository storyRepository,
        ViewedMediaStore store) {
      fragment.mediaRepository = conversationManager;
      fragment.threadRepository = storyRepository;
      fragment.mediaStore = store;
    }

    public static FullscreenMediaViewerFragment show(
        Navigator navigator,
        int containerRes,
        int behavior,
        int mode,
        MediaSource source) {
      FullscreenMediaViewerFragment fragment = new FullscreenMediaViewerFragment();
      Bundle args = new Bundle();
      // Only the behavior and mode travel in the Bundle; the media source does not.
      args.putInt("behavior_param_key", behavior);
      args.putInt("mode_param_key", mode);
      fragment.setArguments(args);
      // The source is held only on this instance. A fragment rebuilt from its arguments alone has
      // a null mediaSource and finishes in onViewCreated.
      fragment.setMediaSource(source);
      navigator.showFragment(
          containerRes, fragment, "FullscreenMediaViewerFragment", 0, 0);
      return fragment;
    }

    /**
     * Behavior 1 selects FragmentMediaListener, because only 2 selects MediaViewerCallbacks. Mode
     * 1 leaves playback to the pager instead of calling adapter.start.
     */
    public static FullscreenMediaViewerFragment showMediaList(
        Navigator navigator, int containerRes, List<ThreadMessage> snaps) {
      return show(
          navigator,
          containerRes,
          1,
          1, new ListMediaSource(snaps));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fullscreen_media_viewer, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // Injection runs before the early return, so the repository fields are set even when the
        // fragment closes right away.
        InjectionRegistry.inject(FullscreenMediaViewerFragment.class, this);

        Bundle data = getArguments();
        // Without arguments or a media source the fragment closes before it touches the pager.
        if (data == null || mediaSource == null) {
          finish();
          return;
        }

        String tag = "FullscreenMediaViewerFragment";
        pushTag(tag);
        enterFullscreen();
        hideStatusBar();

        StoryItemListener listener;
        // Behavior 2 gets MediaViewerCallbacks, which also handles deletes, overlays and appending
        // more media; every other value gets FragmentMediaListener.
        if (data.getInt("behavior_param_key") == 2) {
          listener = new MediaViewerCallbacks(this);
        } else {
          listener = new FragmentMediaListener(this);
        }

        // Read before the adapter is built, because listener callbacks fired during setup consult
        // mode.
        mode = data.getInt("mode_param_key");
        
        adapter = new MediaPagerAdapter(getContext(), mediaSource.getMedia(), listener);
        viewPager = (FullscreenMediaViewPager) v.findViewById(R.id.media_view_pager);
        viewPager.setAdapter(adapter);
        // The same listener serves both the adapter's item views and the pager.
        viewPager.setListener(listener);
        //start the content after setting listener
        if (mode == 2) {
          adapter.start();
        }
    }

    @Override
    public void onPause() {
      // adapter is null when onViewCreated returned early, hence the guard before pausing the
      // current item.
      StoryItemView currentView = adapter != null ? adapter.getCurrentView() : null;
      if (currentView != null) {
        currentView.pause();
      }
      String tag = "FullscreenMediaViewerFragment";
      removeTag(tag);
      // After removeTag, popTag is repeated until it returns false, so no pushed copy of the tag
      // is left on the stack.
      while(true) {
        if (!popTag(tag)) {
          break;
        }
      }
      super.onPause();
    }

    @Override
    public final int getFlags() {
      return 0;
    }

    @Override
    public final boolean isFullscreen() {
      return true;
    }

    private void setMediaSource(MediaSource mediaSource) {
      this.mediaSource = mediaSource;
    }

    final void close() {
      finish();
    }

    /**
     * forward true closes the viewer; forward false pages the pager with advance(true) and keeps
     * the fragment open.
     */
    void dismissOrPage(boolean forward) {
        if (forward) {
          close();
        } else {
          viewPager.advance(true);
        }
        return;
    }

    /**
     * The current item is paused before the overlay appears. overlayShown lets onChildDismissed
     * know to resume it when the overlay goes away.
     */
    final void openOverlay(String tag, Navigator navigator) {
          adapter.getCurrentView().pause();
          overlayShown = true;
          showFragment(R.id.stories_fragment, navigator, tag, R.anim.slide_in_from_bottom, R.anim.fade_out);
          return;
    }
}
