/*
 * Holds the nux module's configuration and static accessors. configure hands off to NuxBindings,
 * and provideNuxManager lazily builds one shared NuxManager. Each get method resolves one
 * dependency: by class through the injector when DebugFlags.debug is set, otherwise by a fixed key
 * through StaticBindingDispatcher.
 */
package com.facebook.flash.app.nux;

import com.facebook.inject.BaseModule;
import com.facebook.inject.InjectionRegistry;
import com.facebook.inject.InjectorLike;
import com.facebook.inject.ScopeLock;
import com.facebook.flash.app.data.cache.FeedStore;
import com.facebook.flash.app.friends.AddedMeAdapterFactory;
import com.facebook.flash.app.friends.FriendsAdapterProvider;
import com.facebook.flash.common.AppSettings;
import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;

public class NuxModule
  extends BaseModule
{
  /**
   * Volatile so the unlocked null check in provideNuxManager sees an instance fully published by
   * another thread.
   */
  private static volatile NuxManager nuxManagerInstance;
  
  @Override
  protected void configure()
  {
    NuxBindings.bindNuxComponents(getBinder());
  }
  
  public static final Object provideNuxManager(InjectorLike injector)
  {
    // The outer check skips locking once the instance is built. Inside the class lock,
    // ScopeLock.enter gets the current instance, and only a non-null lock leads to construction; a
    // null lock builds nothing and returns the field, which may still be null.
    if (nuxManagerInstance == null)
    {
      synchronized (NuxManager.class)
      {
        ScopeLock localLock = ScopeLock.enter(nuxManagerInstance, injector);
        if (localLock != null)
        {
          try
          {
            // AppSettings is resolved through the application injector, not through the injector
            // passed in.
            InjectionRegistry applicationInjector = injector.getApplicationInjector();
            
            nuxManagerInstance = new NuxManager(getPrefs(applicationInjector));
          }
          finally
          {
            // In finally, so the scope lock is released even if construction throws.
            localLock.exit();
          }
        }
      }
    }
    return nuxManagerInstance;
  }
  
  public static NuxManager getNuxManager(InjectorLike injector)
  {
    if (DebugFlags.debug) {
      return injector.getInstance(NuxManager.class);
    }
    return (NuxManager)StaticBindingDispatcher.getBinding(InjectionKeys.NUX_MANAGER, injector);
  }
  
  public static AppSettings getPrefs(InjectorLike injector)
  {
    if (DebugFlags.debug) {
      return injector.getInstance(AppSettings.class);
    }
    return (AppSettings)StaticBindingDispatcher.getBinding(InjectionKeys.APP_SETTINGS, injector);
  }
  
  public static AddedMeAdapterFactory getSectionFactory(InjectorLike injector)
  {
    if (DebugFlags.debug) {
      return injector.getInstance(AddedMeAdapterFactory.class);
    }
    return (AddedMeAdapterFactory)StaticBindingDispatcher.getBinding(InjectionKeys.ADDED_ME_ADAPTER_FACTORY, injector);
  }
  
  public static FriendsAdapterProvider getFriendSuggestions(InjectorLike injector)
  {
    if (DebugFlags.debug) {
      return injector.getInstance(FriendsAdapterProvider.class);
    }
    return (FriendsAdapterProvider)StaticBindingDispatcher.getBinding(InjectionKeys.FRIENDS_ADAPTER_PROVIDER, injector);
  }
  
  public static FeedStore getContactStore(InjectorLike injector)
  {
    if (DebugFlags.debug) {
      return injector.getInstance(FeedStore.class);
    }
    return (FeedStore)StaticBindingDispatcher.getBinding(InjectionKeys.FEED_STORE, injector);
  }
}
