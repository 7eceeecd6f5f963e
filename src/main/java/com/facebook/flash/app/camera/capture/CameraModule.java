/*
 * Injection module for camera capture: configure hands every binding to CameraBindings, and the
 * static methods resolve single dependencies from an Injector. Each single-dependency accessor
 * picks one of two lookups. When DebugFlags.debug is set it asks the injector by class, adding a
 * Background or MainThread qualifier for the two executors. Otherwise it fetches the binding
 * stored under an InjectionKeys constant and casts it. provideCameraManager and
 * provideCameraExecutorFactory combine these accessors to construct a CameraCoreController and a
 * BitmapLoader.
 */
package com.facebook.flash.app.camera.capture;

import android.content.Context;

import com.facebook.flash.app.async.Background;
import com.facebook.flash.app.async.MainThread;
import com.facebook.flash.common.AppSettings;
import com.facebook.inject.AbstractLibraryModule;
import com.facebook.inject.Injector;
import com.facebook.mobileconfig.core.MobileConfig;
import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;

import java.util.concurrent.ExecutorService;

public class CameraModule extends
    AbstractLibraryModule {

  @Override
  protected void configure() {
    CameraBindings.registerBindings(getBinder());
  }

  /**
   * Builds the same object as CameraManagerProvider.createManager, so keep the two argument lists
   * in step.
   */
  public static final Object provideCameraManager(final Injector
      injector) {
    return new CameraCoreController(
        provideContext(injector),
        provideCommonService(injector),
        provideBackgroundExecutor(injector),
        provideFlashControllerProvider(injector),
        provideCameraExecutor(injector));
  }

  /**
   * Creates a BitmapLoader from the MainThread-qualified executor followed by the
   * Background-qualified executor.
   */
  public static final Object provideCameraExecutorFactory(final Injector
      injector) {
    return new BitmapLoader(
        provideCameraExecutorService(injector),
        provideBackgroundExecutor(injector));
  }

  public static MobileConfig provideMobileConfig(final Injector
      injector) {
    return 
     DebugFlags.debug ? injector.getInstance(MobileConfig.class) : 
    (MobileConfig) StaticBindingDispatcher.getBinding(InjectionKeys.MOBILE_CONFIG, injector);
  }

  public static BitmapLoader provideCameraExecutor(final Injector
      injector) {
    return 
     DebugFlags.debug ? injector.getInstance(BitmapLoader.class) : 
    (BitmapLoader) StaticBindingDispatcher.getBinding(InjectionKeys.BITMAP_LOADER, injector);
  }

  public static FlashControllerProvider provideFlashControllerProvider(final Injector
      injector) {
    return 
     DebugFlags.debug ? injector.getInstance(FlashControllerProvider.class) : 
    (FlashControllerProvider) StaticBindingDispatcher.getBinding(InjectionKeys.FLASH_CONTROLLER_PROVIDER, injector);
  }

  public static AppSettings provideCommonService(final Injector
      injector) {
    return 
     DebugFlags.debug ? injector.getInstance(AppSettings.class) : 
    (AppSettings) StaticBindingDispatcher.getBinding(InjectionKeys.APP_SETTINGS, injector);
  }

  public static Context provideContext(final Injector
      injector) {
    return 
     DebugFlags.debug ? injector.getInstance(Context.class) : 
    (Context) StaticBindingDispatcher.getBinding(InjectionKeys.CONTEXT, injector);
  }

  /**
   * Both executors share the ExecutorService type, so only the qualifier and the key tell them
   * apart; swapping either would hand callers the wrong executor.
   */
  public static ExecutorService provideBackgroundExecutor(final Injector
      injector) {
    return 
     DebugFlags.debug ? injector.getInstance(ExecutorService.class, Background.class) : 
    (ExecutorService) StaticBindingDispatcher.getBinding(InjectionKeys.BACKGROUND_EXECUTOR, injector);
  }

  public static ExecutorService provideCameraExecutorService(final Injector
      injector) {
    return 
     DebugFlags.debug ? injector.getInstance(ExecutorService.class, MainThread.class) : 
    (ExecutorService) StaticBindingDispatcher.getBinding(InjectionKeys.MAIN_THREAD_EXECUTOR, injector);
  }
}
