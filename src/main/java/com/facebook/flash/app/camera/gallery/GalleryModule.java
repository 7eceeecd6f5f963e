/*
 * Supplies the gallery's dependencies. configure hands the binder to GalleryBindings. Each static
 * provide method resolves one dependency: by type from the injector when DebugFlags.debug is set,
 * and otherwise through StaticBindingDispatcher with a fixed key. provideGalleryCache instead
 * keeps one cache in a static field, built from the application injector.
 */
package com.facebook.flash.app.camera.gallery;

import android.content.Context;

import com.facebook.inject.AbstractModule;
import com.facebook.inject.InjectionRegistry;
import com.facebook.inject.InjectorLike;
import com.facebook.inject.ScopeGuard;
import com.facebook.flash.analytics.SessionLogger;
import com.facebook.flash.app.async.Background;
import com.facebook.flash.app.async.MainThread;
import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;

import java.util.concurrent.ExecutorService;

public class GalleryModule extends AbstractModule {
  private static volatile GalleryCache cache;

  @Override
  protected void configure() {
    GalleryBindings.bindModules(getBinder());
  }

  public static final Object provideGalleryCache(final InjectorLike injectorLike) {
    // The null test outside the lock skips locking once the cache exists; volatile makes the
    // stored object visible to threads that read the field without the lock.
    if (cache == null) {
      synchronized (GalleryCache.class) {
        final ScopeGuard scopeGuard = ScopeGuard.enter(cache, injectorLike);

        // A null guard means no cache is built, and the current field value, possibly null, is
        // returned.
        if (scopeGuard != null) {
          try {
            final InjectionRegistry registry = injectorLike.getApplicationInjector();
            cache =
                new GalleryCache(
                    provideContext(registry),
                    provideIoExecutor(registry),
                    provideBackgroundExecutor(registry));
          } finally {
            scopeGuard.release();
          }
        }
      }
    }

    return cache;
  }

  public static SessionLogger provideAnalytics(final InjectorLike injectorLike) {
    return DebugFlags.debug
        ? injectorLike.getInstance(SessionLogger.class)
        : (SessionLogger)
            StaticBindingDispatcher.getBinding(InjectionKeys.SESSION_LOGGER, injectorLike);
  }

  public static GalleryCache provideCache(final InjectorLike injectorLike) {
    return DebugFlags.debug
        ? injectorLike.getInstance(GalleryCache.class)
        : (GalleryCache) StaticBindingDispatcher.getBinding(InjectionKeys.GALLERY_CACHE, injectorLike);
  }

  public static ExecutorService provideBackgroundExecutor(final InjectorLike injectorLike) {
    return DebugFlags.debug
        ? injectorLike.getInstance(ExecutorService.class, Background.class)
        : (ExecutorService)
            StaticBindingDispatcher.getBinding(InjectionKeys.BACKGROUND_EXECUTOR, injectorLike);
  }

  /**
   * GalleryCache receives this MainThread-qualified executor as its I/O executor and uses it to
   * publish loaded entries and notify listeners.
   */
  public static ExecutorService provideIoExecutor(final InjectorLike injectorLike) {
    return DebugFlags.debug
        ? injectorLike.getInstance(ExecutorService.class, MainThread.class)
        : (ExecutorService) StaticBindingDispatcher.getBinding(InjectionKeys.MAIN_EXECUTOR, injectorLike);
  }

  public static Context provideContext(final InjectorLike injectorLike) {
    return DebugFlags.debug
        ? injectorLike.getInstance(Context.class)
        : (Context) StaticBindingDispatcher.getBinding(InjectionKeys.CONTEXT, injectorLike);
  }

}
