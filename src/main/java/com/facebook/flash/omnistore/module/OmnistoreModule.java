/*
 * Lazily builds the four Omnistore-backed stores as process-wide singletons. Each getXInstance
 * method follows one pattern: an unlocked null check on a volatile static field, a lock on that
 * store's class object, construction inside a SingletonScopeGuard, and a return of the field. Each
 * dependency getter picks injector.getInstance when DebugFlags.debug is set and a keyed
 * StaticBindingDispatcher lookup otherwise, then casts.
 */
package com.facebook.flash.omnistore.module;

import com.facebook.common.time.Clock;
import com.facebook.inject.AbstractModule;
import com.facebook.inject.InjectionRegistry;
import com.facebook.inject.InjectorLike;
import com.facebook.inject.SingletonScopeGuard;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.app.async.Background;
import com.facebook.flash.app.stories.channels.StoryChannelStore;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.common.AppSettings;
import com.facebook.flash.omnistore.OmnistoreManager;
import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;

import java.util.concurrent.ExecutorService;

public class OmnistoreModule extends AbstractModule {
  /**
   * Each field caches one built store; volatile makes a store written under the lock visible to
   * the unlocked null checks in other threads.
   */
  private static volatile MessageStore messageStore;
  private static volatile GroupStore groupStore;
  private static volatile EventStore eventStore;
  private static volatile ContactStore contactStore;

  @Override
  protected void configure() {
    OmnistoreBindings.registerBindings(getBinder());
  }

  public static final Object getMessageStoreInstance(final InjectorLike injector) {
    if (messageStore == null) {
      // Each store locks on its own class object, so building one store does not wait on another.
      synchronized (MessageStore.class) {
        // The guard gets the field's current value and the injector; construction runs only when
        // it returns non-null, and the finally block calls exit even if a lookup or constructor
        // throws.
        SingletonScopeGuard guard = SingletonScopeGuard.enter(messageStore, injector);
        if (guard != null) {
          try {
            final InjectionRegistry mServiceRegistry = injector.getApplicationInjector();
            // Arguments are evaluated left to right, so the ContactStore lookup runs first; if any
            // lookup throws, messageStore stays null and the next call tries again.
            messageStore = new MessageStore(
                    getOmnistoreClientBinder(mServiceRegistry),
                    getOmnistoreManager(mServiceRegistry),
                    getAppConfig(mServiceRegistry),
                    getBackgroundExecutor(mServiceRegistry),
                    getAppRegistry(mServiceRegistry),
                    getAppSettings(mServiceRegistry),
                    getTimeSource(mServiceRegistry));
          } finally {
            guard.exit();
          }
        }
      }
    }
    // Null when the guard declined to build and no store existed yet.
    return messageStore;
  }

  public static final Object getGroupStoreInstance(final InjectorLike injector) {
    if (groupStore == null) {
      synchronized (GroupStore.class) {
        SingletonScopeGuard guard = SingletonScopeGuard.enter(groupStore, injector);
        if (guard != null) {
          try {
            final InjectionRegistry mServiceRegistry = injector.getApplicationInjector();
            // GroupStore takes the manager, the AccountManager from getAppConfig and the event
            // logger, but no executor.
            groupStore = new GroupStore(
                    getOmnistoreManager(mServiceRegistry),
                    getAppConfig(mServiceRegistry),
                    getAnalyticsLogger(mServiceRegistry));
          } finally {
            guard.exit();
          }
        }
      }
    }
    return groupStore;
  }

  public static final Object getEventStoreInstance(final InjectorLike injector) {
    if (eventStore == null) {
      synchronized (EventStore.class) {
        SingletonScopeGuard guard = SingletonScopeGuard.enter(eventStore, injector);
        if (guard != null) {
          try {
            final InjectionRegistry mServiceRegistry = injector.getApplicationInjector();
            // EventStore takes the manager, AccountManager and Clock, with no executor or logger.
            eventStore = new EventStore(
                    getOmnistoreManager(mServiceRegistry),
                    getAppConfig(mServiceRegistry),
                    getTimeSource(mServiceRegistry));
          } finally {
            guard.exit();
          }
        }
      }
    }
    return eventStore;
  }

  public static final Object getContactStoreInstance(final InjectorLike injector) {
    if (contactStore == null) {
      synchronized (ContactStore.class) {
        SingletonScopeGuard guard = SingletonScopeGuard.enter(contactStore, injector);
        if (guard != null) {
          try {
            final InjectionRegistry mServiceRegistry = injector.getApplicationInjector();
            // ContactStore is the only store here built with both the executor and the event
            // logger.
            contactStore = new ContactStore(
                    getOmnistoreManager(mServiceRegistry),
                    getAppConfig(mServiceRegistry),
                    getBackgroundExecutor(mServiceRegistry),
                    getTimeSource(mServiceRegistry),
                    getAnalyticsLogger(mServiceRegistry));
          } finally {
            guard.exit();
          }
        }
      }
    }
    return contactStore;
  }

  public static AppSettings getAppSettings(final InjectorLike injector) {
    // Every getter below uses this switch: with DebugFlags.debug set the injector is asked by
    // class, otherwise the dispatcher is asked by an InjectionKeys constant and the untyped result
    // is cast, which throws ClassCastException if that key holds another type.
    if (DebugFlags.debug) {
      return injector.getInstance(AppSettings.class);
    }
    return (AppSettings) StaticBindingDispatcher.getBinding(InjectionKeys.APP_SETTINGS, injector);
  }

  public static StoryChannelStore getAppRegistry(final InjectorLike injector) {
    if (DebugFlags.debug) {
      return injector.getInstance(StoryChannelStore.class);
    }
    return (StoryChannelStore) StaticBindingDispatcher.getBinding(
            InjectionKeys.STORY_CHANNEL_STORE, injector);
  }

  /**
   * Returns the bound ContactStore, looked up under CONTACT_STORE, which becomes the first
   * MessageStore constructor argument.
   */
  public static ContactStore getOmnistoreClientBinder(final InjectorLike injector) {
    if (DebugFlags.debug) {
      return injector.getInstance(ContactStore.class);
    }
    return (ContactStore) StaticBindingDispatcher.getBinding(InjectionKeys.CONTACT_STORE, injector);
  }

  public static FlashEventLogger getAnalyticsLogger(final InjectorLike injector) {
    if (DebugFlags.debug) {
      return injector.getInstance(FlashEventLogger.class);
    }
    return (FlashEventLogger) StaticBindingDispatcher.getBinding(
            InjectionKeys.FLASH_EVENT_LOGGER, injector);
  }

  public static Clock getTimeSource(final InjectorLike injector) {
    if (DebugFlags.debug) {
      return injector.getInstance(Clock.class);
    }
    return (Clock) StaticBindingDispatcher.getBinding(InjectionKeys.CLOCK, injector);
  }

  /**
   * Found by ExecutorService plus the Background qualifier when debugging, and by the
   * BACKGROUND_EXECUTOR key otherwise; OmnistoreClientModule repeats the same lookup.
   */
  public static ExecutorService getBackgroundExecutor(final InjectorLike injector) {
    if (DebugFlags.debug) {
      return injector.getInstance(ExecutorService.class, Background.class);
    }
    return (ExecutorService) StaticBindingDispatcher.getBinding(
            InjectionKeys.BACKGROUND_EXECUTOR, injector);
  }

  public static AccountManager getAppConfig(final InjectorLike injector) {
    if (DebugFlags.debug) {
      return injector.getInstance(AccountManager.class);
    }
    return (AccountManager) StaticBindingDispatcher.getBinding(
            InjectionKeys.ACCOUNT_MANAGER, injector);
  }

  /**
   * All four stores receive this manager, as the first argument or, for MessageStore, the second.
   */
  public static OmnistoreManager getOmnistoreManager(final InjectorLike injector) {
    if (DebugFlags.debug) {
      return injector.getInstance(OmnistoreManager.class);
    }
    return (OmnistoreManager) StaticBindingDispatcher.getBinding(
            InjectionKeys.OMNISTORE_MANAGER, injector);
  }
}
