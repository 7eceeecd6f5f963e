/*
 * Registers the media viewer bindings and offers static lookups for its three collaborators.
 * configure hands the binder to MediaViewerBindings. Each provide method resolves by class through
 * the context when DebugFlags.debug is set, and otherwise by a fixed InjectionKeys entry through
 * StaticBindingDispatcher. getSingletonMediaStore lazily creates one shared ViewedMediaStore for
 * the process.
 */
package com.facebook.flash.app.mediaviewer;

import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;
import com.facebook.flash.app.data.ConversationManager;
import com.facebook.flash.app.data.StoryRepository;
import com.facebook.inject.AbstractModule;
import com.facebook.inject.InjectionContext;
import com.facebook.inject.ModuleBinder;
import com.facebook.inject.ScopeGuard;

public class MediaViewerModule extends AbstractModule {

/**
 * volatile so the unlocked first null check sees a store assigned by another thread.
 */
private static volatile ViewedMediaStore singletonMediaStore;

@Override
  protected void configure() {
    ModuleBinder br = getBinder();
    MediaViewerBindings.configureBindings(br);
  }

 public static final Object getSingletonMediaStore(InjectionContext context) {
  // Double-checked creation: the first check avoids the lock once a store exists. Inside the lock,
  // creation happens only when ScopeGuard.enter returns a guard.
  if (singletonMediaStore == null) {
   synchronized(ViewedMediaStore.class) {
    // When enter returns null no store is created, and the method returns whatever
    // singletonMediaStore holds, possibly null.
    ScopeGuard guard = ScopeGuard.enter(singletonMediaStore, context);
    if (guard != null) {
     try {
      context.getApplicationInjector();
      singletonMediaStore = new ViewedMediaStore();
     } finally {
      // exit runs in finally, so the guard is released even if creation throws.
      guard.exit();
     }
    }
   }
  }
  return singletonMediaStore;
 }

 public static ViewedMediaStore provideMediaStore(InjectionContext context) {
  ViewedMediaStore r1;
  // All three provide methods use the same switch: lookup by class in debug builds, lookup by the
  // static key otherwise. The two paths must resolve to the same binding.
  if (DebugFlags.debug) {
   r1 = context.getInstance(ViewedMediaStore.class);
  } else {
   r1 = (ViewedMediaStore) StaticBindingDispatcher.getBinding(InjectionKeys.MEDIA_STORE, context);
  }
  return r1;
 }

 public static StoryRepository provideThreadRepository(InjectionContext context) {
  StoryRepository r1;
  if (DebugFlags.debug) {
   r1 = context.getInstance(StoryRepository.class);
  } else {
   r1 = (StoryRepository) StaticBindingDispatcher.getBinding(InjectionKeys.STORY_REPOSITORY, context);
  }
  return r1;
 }

 public static ConversationManager provideMediaRepository(InjectionContext context) {
  ConversationManager r1;
  if (DebugFlags.debug) {
   r1 = context.getInstance(ConversationManager.class);
  } else {
   r1 = (ConversationManager) StaticBindingDispatcher.getBinding(InjectionKeys.CONVERSATION_MANAGER, context);
  }
  return r1;
 }
}
