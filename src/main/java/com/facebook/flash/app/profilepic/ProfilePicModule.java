package com.facebook.flash.app.profilepic;

import com.facebook.inject.AbstractModule;
import com.facebook.inject.InjectionContext;
import com.facebook.inject.ScopeGuard;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.flash.app.async.Background;
import com.facebook.flash.app.data.cache.FeedStore;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.common.AppLifecycle;
import com.facebook.flash.service.network.NetworkExecutor;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;

import java.util.concurrent.ExecutorService;

/**
 * Injection module for profile pictures. configure delegates every binding to ProfilePicBindings.
 * The static provide methods resolve each dependency in one of two ways: with the debug flag on,
 * they ask the injection context by class; otherwise they use the static binding dispatcher's
 * fixed key. The providers and members injectors call these methods with themselves as the
 * context. The module also holds a lazily created URL cache guarded by a lock.
 */
public class ProfilePicModule
  extends AbstractModule
{
  static ImagePipeline getImagePipeline()
  {
    return Fresco.getImagePipeline();
  }
  
  /**
   * Volatile, so a thread that sees it non-null outside the lock also sees a fully built cache.
   */
  private static volatile ProfilePicUrlCache urlCacheInstance;
  
  public static final Object provideImagePipeline()
  {
    return getImagePipeline();
  }
  
  /**
   * Uses the four-argument constructor, so each call returns a new loader built from the same
   * lookups that ProfilePicLoaderProvider uses.
   */
  public static final Object provideLoader(InjectionContext context)
  {
    return new ProfilePicLoader(provideImagePipelineInstance(context), provideExecutorService(context), provideUrlCacheInstance(context), provideNetworkExecutor(context));
  }
  
  public static final Object provideUpdater(InjectionContext context)
  {
    return new ProfilePicUpdater(provideUserSession(context), provideNetworkExecutor(context), provideUrlCacheInstance(context));
  }
  
  public static final Object provideUrlCache(InjectionContext context)
  {
    // The unlocked null check skips synchronization once the cache exists. Creation happens only
    // under the class lock.
    if (urlCacheInstance == null) {
      synchronized (ProfilePicUrlCache.class)
      {
        // The guard receives the current instance after the lock is taken. A cache is built only
        // when enter returns a guard, and exit runs in finally, so the scope is left even if
        // construction throws.
        ScopeGuard guard = ScopeGuard.enter(urlCacheInstance, context);
        if (guard != null) {
          try
          {
            context.getApplicationInjector();
            urlCacheInstance = new ProfilePicUrlCache();
          }
          finally
          {
            guard.exit();
          }
        }
      }
    }
    // This can still be null if the guard was refused before any instance existed.
    return urlCacheInstance;
  }
  
  @Override
  protected void configure()
  {
    ProfilePicBindings.bindDependencies(getBinder());
  }
  
  /**
   * In debug builds the account manager comes from a by-class lookup on the context. Otherwise it
   * is fetched by its static key, and every provide method below follows the same two-way pattern.
   */
  public static AccountManager provideUserSession(InjectionContext context)
  {
    if (DebugFlags.debug) {
      return context.getInstance(AccountManager.class);
    }
    return (AccountManager)StaticBindingDispatcher.getBinding(InjectionKeys.ACCOUNT_MANAGER, context);
  }
  
  public static NetworkExecutor provideNetworkExecutor(InjectionContext context)
  {
    if (DebugFlags.debug) {
      return context.getInstance(NetworkExecutor.class);
    }
    return (NetworkExecutor)StaticBindingDispatcher.getBinding(InjectionKeys.NETWORK_EXECUTOR, context);
  }
  
  public static ProfilePicUrlCache provideUrlCacheInstance(InjectionContext context)
  {
    if (DebugFlags.debug) {
      return context.getInstance(ProfilePicUrlCache.class);
    }
    return (ProfilePicUrlCache)StaticBindingDispatcher.getBinding(InjectionKeys.PROFILE_PIC_URL_CACHE, context);
  }
  
  public static ExecutorService provideExecutorService(InjectionContext context)
  {
    if (DebugFlags.debug) {
      // The executor is the only lookup that adds a qualifier. Background selects the executor
      // bound for background work, and the loader runs its network lookups on it.
      return context.getInstance(ExecutorService.class, Background.class);
    }
    return (ExecutorService)StaticBindingDispatcher.getBinding(InjectionKeys.BACKGROUND_EXECUTOR_SERVICE, context);
  }
  
  public static ImagePipeline provideImagePipelineInstance(InjectionContext context)
  {
    if (DebugFlags.debug) {
      return context.getInstance(ImagePipeline.class);
    }
    return (ImagePipeline)StaticBindingDispatcher.getBinding(InjectionKeys.IMAGE_PIPELINE, context);
  }
  
  public static ProfilePicLoader provideLoaderInstance(InjectionContext context)
  {
    if (DebugFlags.debug) {
      return context.getInstance(ProfilePicLoader.class);
    }
    return (ProfilePicLoader)StaticBindingDispatcher.getBinding(InjectionKeys.PROFILE_PIC_LOADER, context);
  }
  
  public static AppLifecycle provideBitmapFetcher(InjectionContext context)
  {
    if (DebugFlags.debug) {
      return context.getInstance(AppLifecycle.class);
    }
    return (AppLifecycle)StaticBindingDispatcher.getBinding(InjectionKeys.APP_LIFECYCLE, context);
  }
  
  public static FeedStore provideUserProfileCache(InjectionContext context)
  {
    if (DebugFlags.debug) {
      return context.getInstance(FeedStore.class);
    }
    return (FeedStore)StaticBindingDispatcher.getBinding(InjectionKeys.FEED_STORE, context);
  }
}
