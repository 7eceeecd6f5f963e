/*
 * Supplies the model-layer objects for dependency injection: configure hands binding setup to
 * ModelBinder, and the static provide methods build an asset list model, a mask repository, a mask
 * extractor and an overlay repository from executors, the application context and each other. Each
 * dependency is fetched through a small getter. When the debug flag is on, the getter asks the
 * injector directly; otherwise it looks the value up by a fixed key through the static binding
 * dispatcher. The mask repository lives in one static field, so all callers of provideAssetSession
 * share it once it has been built.
 */
package com.facebook.flash.app.model;

import android.content.Context;

import com.facebook.inject.ApplicationInjector;
import com.facebook.inject.BaseModule;
import com.facebook.inject.Injector;
import com.facebook.inject.ScopeLock;
import com.facebook.flash.app.async.Background;
import com.facebook.flash.app.async.MainThread;
import com.facebook.flash.app.model.asset.AssetListModel;
import com.facebook.flash.app.model.mask.MaskAssetExtractor;
import com.facebook.flash.app.model.mask.MaskRepository;
import com.facebook.flash.app.model.overlay.OverlayRepository;
import com.google.common.util.concurrent.ListeningExecutorService;

public class AppModelModule extends BaseModule {

    @Override
    protected void configure() {
        ModelBinder.bind(getBinder());
    }

    /**
     * Shared mask repository; volatile so the unsynchronized first null check in
     * provideAssetSession sees a fully published instance.
     */
    private static volatile MaskRepository instance;

    public static final Object provideAssetStore(Injector context) {
        return new AssetListModel(getBackgroundExecutor(context), getCallbackExecutor(context));
    }

    public static final Object provideAssetSession(Injector context) {
        // The field is checked once without a lock, and creation then happens under the class lock
        // and a scope lock. When ScopeLock.acquire returns null nothing is built, and the current
        // field, possibly still null, is returned.
        if (instance == null) {
            synchronized (MaskRepository.class) {
                ScopeLock lock = ScopeLock.acquire(instance, context);
                if (lock != null) {
                    try {
                        // Dependencies come from the application injector, not the caller's, so
                        // the shared instance is built from application-wide bindings whatever
                        // injector the first caller passes.
                        ApplicationInjector applicationInjector = context.getApplicationInjector();
                        instance = new MaskRepository(
                            getBackgroundExecutor(applicationInjector),
                            getCallbackExecutor(applicationInjector));
                    } finally {
                        lock.release();
                    }
                }
            }
        }
        return instance;
    }

    public static final Object provideCachedSources(Injector context) {
        return new MaskAssetExtractor(getAssetStore(context));
    }

    public static final Object provideAssetProvider(Injector context) {
        return new OverlayRepository(getAppContext(context), getBackgroundExecutor(context), getCallbackExecutor(context));
    }

    public static MaskRepository getAssetStore(Injector context) {
        // The debug flag chooses between lookup by type, and by qualifier where given, through the
        // injector, and a keyed lookup through the static dispatcher; the getters below follow the
        // same pattern.
        if (com.facebook.inject.DebugFlags.debug) {
            return context.getInstance(MaskRepository.class);
        }
        return (MaskRepository) com.facebook.inject.StaticBindingDispatcher.getBinding(com.facebook.inject.InjectionKeys.MASK_REPOSITORY, context);
    }

    public static ListeningExecutorService getCallbackExecutor(Injector context) {
        if (com.facebook.inject.DebugFlags.debug) {
            return context.getInstance(ListeningExecutorService.class, Background.class);
        }
        return (ListeningExecutorService) com.facebook.inject.StaticBindingDispatcher.getBinding(com.facebook.inject.InjectionKeys.CALLBACK_EXECUTOR, context);
    }

    public static ListeningExecutorService getBackgroundExecutor(Injector context) {
        if (com.facebook.inject.DebugFlags.debug) {
            return context.getInstance(ListeningExecutorService.class, MainThread.class);
        }
        return (ListeningExecutorService) com.facebook.inject.StaticBindingDispatcher.getBinding(com.facebook.inject.InjectionKeys.MAIN_THREAD_EXECUTOR, context);
    }

    public static Context getAppContext(Injector context) {
        if (com.facebook.inject.DebugFlags.debug) {
            return context.getInstance(Context.class);
        }
        return (Context) com.facebook.inject.StaticBindingDispatcher.getBinding(com.facebook.inject.InjectionKeys.APPLICATION_CONTEXT, context);
    }

}
