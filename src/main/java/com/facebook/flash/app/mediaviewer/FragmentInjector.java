/*
 * Supplies a FullscreenMediaViewerFragment with its three data collaborators. injectMembers casts
 * its argument and hands it to injectFragment, which asks MediaViewerModule for a
 * ConversationManager, a StoryRepository and a ViewedMediaStore, using this injector as the lookup
 * context. It then passes all three to the fragment's static setter.
 */
package com.facebook.flash.app.mediaviewer;

import com.facebook.flash.app.data.ConversationManager;
import com.facebook.flash.app.data.StoryRepository;
import com.facebook.inject.Injector;

public final class FragmentInjector extends Injector {

@Override
 public final void injectMembers(Object arg) {
  // The cast throws ClassCastException for any other type; MediaViewerBindings registers this
  // injector only for the fragment class.
  injectFragment((FullscreenMediaViewerFragment)arg);
  return;
 }

 private void injectFragment(FullscreenMediaViewerFragment fragment) {
  ConversationManager p1 = MediaViewerModule.provideMediaRepository(this);
  StoryRepository p2 = MediaViewerModule.provideThreadRepository(this);
  ViewedMediaStore p3 = MediaViewerModule.provideMediaStore(this);
  // The fields are set only here. The listeners chosen in onViewCreated read them, so injection
  // has to happen before any playback event arrives.
  FullscreenMediaViewerFragment.injectDependencies(fragment, p1, p2, p3);
 }

@Override public final boolean equals(Object object) {
    // Any two FragmentInjector instances compare equal, since the class holds no state of its own.
    return object instanceof FragmentInjector;
}}
