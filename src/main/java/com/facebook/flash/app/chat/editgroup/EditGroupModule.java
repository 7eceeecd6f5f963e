/*
 * Module for the edit-group screen. configure delegates to EditGroupBindings, and static provide
 * methods resolve each dependency for the member injectors. When DebugFlags.debug is set, a
 * provide method asks the injector by class. Otherwise it looks the binding up by a fixed
 * InjectionKeys key through StaticBindingDispatcher, so a new dependency needs both paths.
 * getSingletonParticipantColors creates one shared ParticipantColors lazily.
 */
package com.facebook.flash.app.chat.editgroup;

import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;
import com.facebook.flash.app.chat.grouptitle.EditTitleDialogFactory;
import com.facebook.flash.app.data.StoryRepository;
import com.facebook.flash.app.data.cache.GroupStore;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.common.AppSettings;
import com.facebook.flash.omnistore.client.OmnistoreClient;
import com.facebook.inject.AbstractModule;
import com.facebook.inject.Injector;
import com.facebook.inject.ScopeEntry;
import com.vendor.ui.view.offset.tracker.OffsetTracker;

public class EditGroupModule extends AbstractModule {

  @Override
  protected void configure() {
    EditGroupBindings.registerBindings(getBinder());
  }

  /**
   * volatile lets a thread reading outside the lock see an instance fully built inside it.
   */
  private static volatile ParticipantColors participantColors;

  /**
   * The first null check runs without locking, as the fast path once the instance exists. Creation
   * happens under the ParticipantColors class lock, and only when ScopeEntry.enter returns an
   * entry. That entry is exited in finally even if construction throws. If enter returns null,
   * nothing is built and the current value is returned, which may still be null.
   */
  public static final Object getSingletonParticipantColors(Injector injector) {
    if (participantColors == null) {
      synchronized (ParticipantColors.class) {
        ScopeEntry scope = ScopeEntry.enter(participantColors, injector);
        if (scope != null) {
          try {
            injector.getApplicationInjector();
            participantColors = new ParticipantColors();
          } finally {
            scope.exit();
          }
        }
      }
    }
    return participantColors;
  }

  /**
   * In non-debug builds the key must map to a ParticipantColors binding, or the cast throws
   * ClassCastException. The other provide methods below follow the same rule for their own types.
   */
  public static ParticipantColors provideParticipantColors(Injector injector) {
    return DebugFlags.debug ? injector.getInstance(ParticipantColors.class) : (ParticipantColors) StaticBindingDispatcher.getBinding(InjectionKeys.PARTICIPANT_COLORS, injector);
  }

  public static EditTitleDialogFactory provideDialogFactory(Injector injector) {
    return DebugFlags.debug ? injector.getInstance(EditTitleDialogFactory.class) : (EditTitleDialogFactory) StaticBindingDispatcher.getBinding(InjectionKeys.EDIT_TITLE_DIALOG_FACTORY, injector);
  }

  public static OffsetTracker provideSessionManager(Injector injector) {
    return DebugFlags.debug ? injector.getInstance(OffsetTracker.class) : (OffsetTracker) StaticBindingDispatcher.getBinding(InjectionKeys.OFFSET_TRACKER, injector);
  }

  public static AccountManager provideCurrentUserProvider(Injector injector) {
    return DebugFlags.debug ? injector.getInstance(AccountManager.class) : (AccountManager) StaticBindingDispatcher.getBinding(InjectionKeys.ACCOUNT_MANAGER, injector);
  }

  public static OmnistoreClient provideSyncClient(Injector injector) {
    return DebugFlags.debug ? injector.getInstance(OmnistoreClient.class) : (OmnistoreClient) StaticBindingDispatcher.getBinding(InjectionKeys.OMNISTORE_CLIENT, injector);
  }

  public static GroupStore provideGroupDataSource(Injector injector) {
    return DebugFlags.debug ? injector.getInstance(GroupStore.class) : (GroupStore) StaticBindingDispatcher.getBinding(InjectionKeys.GROUP_STORE, injector);
  }

  public static StoryRepository provideThreadStore(Injector injector) {
    return DebugFlags.debug ? injector.getInstance(StoryRepository.class) : (StoryRepository) StaticBindingDispatcher.getBinding(InjectionKeys.STORY_REPOSITORY, injector);
  }

  public static AppSettings provideNotificationSettings(Injector injector) {
    return DebugFlags.debug ? injector.getInstance(AppSettings.class) : (AppSettings) StaticBindingDispatcher.getBinding(InjectionKeys.APP_SETTINGS, injector);
  }
}
