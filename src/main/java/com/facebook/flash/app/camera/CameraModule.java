/*
 * Injection module for the camera feature. configure hands its bindings to CameraBindings, and the
 * static provide methods each resolve one dependency from an Injector. Each lookup takes one of
 * two paths chosen by DebugFlags.debug: a typed getInstance or getLazy call on the injector, or a
 * StaticBindingDispatcher or LazyBinding lookup keyed by an InjectionKeys constant.
 * createCameraComponent builds a BadgeReporter from six such lookups. provideCameraInterface
 * creates the context-scoped CameraController by unwrapping a lazy CameraCoreController inside a
 * ScopeContext, guarded by a class-level lock.
 */
package com.facebook.flash.app.camera;

import android.annotation.TargetApi;

import com.facebook.inject.AbstractModule;
import com.facebook.inject.ContextScoped;
import com.facebook.inject.Injector;
import com.facebook.inject.Lazy;
import com.facebook.inject.LazyBinding;
import com.facebook.inject.ScopeContext;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.analytics.SessionLogger;
import com.facebook.flash.app.async.Background;
import com.facebook.flash.app.badge.BadgeCounts;
import com.facebook.flash.app.camera.capture.CameraCoreController;
import com.facebook.flash.app.camera.gallery.GalleryCache;
import com.facebook.flash.app.data.ConversationManager;
import com.facebook.flash.app.data.StoryRepository;
import com.facebook.flash.app.data.cache.FeedStore;
import com.facebook.flash.common.AppSettings;
import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;
import com.facebook.mobileconfig.core.MobileConfig;

import java.util.concurrent.ExecutorService;

/**
 * TargetApi(17) only informs lint; the class adds no runtime API-level check of its own.
 */
@TargetApi(17)
public class CameraModule extends AbstractModule {
  /**
   * Shared scope state for provideCameraInterface; it is replaced with the result of
   * ScopeContext.obtain on every call and only touched while holding the CameraController class
   * lock.
   */
  private static ScopeContext _UL_mInjectionContext;

  /**
   * Forces the lazy core controller and returns it as the CameraController interface; the
   * ContextScoped annotation marks the result as one instance per scope context.
   */
  @ContextScoped
  static com.facebook.flash.app.camera.iface.CameraController unwrapCamera(final Lazy<CameraCoreController> controller) {
    return controller.get();
  }

  /**
   * Resolves the six BadgeReporter constructor arguments in this order: event logger, background
   * executor, conversation manager, story repository, feed store and badge counts. The argument
   * order must match the BadgeReporter constructor.
   */
  public static final Object createCameraComponent(final Injector context) {
    return new BadgeReporter(
        CameraModule.provideAnalyticsLogger(context),
        CameraModule.provideExecutor(context),
        CameraModule.provideDataRepository(context),
        CameraModule.provideDataManager(context),
        CameraModule.provideDataStore(context),
        CameraModule.provideCameraSession(context));
  }

  // Creates the camera controller once per scope context and returns the cached one afterwards.
  public static final Object provideCameraInterface(final Injector context) {
    // Locking on the CameraController class object serializes callers of this method, so two
    // threads never enter or exit the static scope context at the same time.
    synchronized (com.facebook.flash.app.camera.iface.CameraController.class) {
      // obtain receives the previous context and its result replaces it, so the field holds the
      // context used by the current call.
      _UL_mInjectionContext = ScopeContext.obtain(_UL_mInjectionContext);
      try {
        // Only a call where enter returns true builds the controller, using the child injector
        // that the scope context exposes, so its dependencies resolve within that scope.
        if (_UL_mInjectionContext.enter(context)) {
          final Injector childContext = (Injector) _UL_mInjectionContext.getInjector();
          // Resolves a lazy CameraCoreController from the child injector, forces it, and stores
          // the result as the scope's instance.
          _UL_mInjectionContext.instance = CameraModule.unwrapCamera(CameraModule.provideLazyCameraDependency(childContext));
        }

        // Calls that do not build the controller return the instance stored by the call that did.
        return (com.facebook.flash.app.camera.iface.CameraController) _UL_mInjectionContext.instance;
      } finally {
        // exit sits in finally so the scope context is left even when building the controller
        // throws.
        _UL_mInjectionContext.exit();
      }
    }
  }

  @Override
  protected void configure() {
    // All bindings for this module live in CameraBindings.bindModules, which receives this
    // module's binder.
    CameraBindings.bindModules(this.getBinder());
  }

  public static Lazy provideLazyComponent(final Injector context) {
    // Debug builds resolve the lazy by class through the injector; other builds wrap the
    // BADGE_REPORTER key in a LazyBinding. Either way, nothing is resolved until get is called.
    return DebugFlags.debug ? context.getLazy(BadgeReporter.class) : new LazyBinding(InjectionKeys.BADGE_REPORTER, context);
  }

  public static MobileConfig provideMobileConfig(final Injector context) {
    // Same debug-versus-key lookup as the other provide methods, here for the MobileConfig
    // binding.
    return DebugFlags.debug ? context.getInstance(MobileConfig.class) : (MobileConfig) StaticBindingDispatcher.getBinding(InjectionKeys.MOBILE_CONFIG, context);
  }

  public static SessionLogger provideAnalytics(final Injector context) {
    return DebugFlags.debug ? context.getInstance(SessionLogger.class) : (SessionLogger) StaticBindingDispatcher.getBinding(InjectionKeys.SESSION_LOGGER, context);
  }

  public static GalleryCache provideGalleryController(final Injector context) {
    return DebugFlags.debug ? context.getInstance(GalleryCache.class) : (GalleryCache) StaticBindingDispatcher.getBinding(InjectionKeys.GALLERY_CACHE, context);
  }

  public static AppSettings provideCommonHelper(final Injector context) {
    return DebugFlags.debug ? context.getInstance(AppSettings.class) : (AppSettings) StaticBindingDispatcher.getBinding(InjectionKeys.APP_SETTINGS, context);
  }

  public static com.facebook.flash.app.camera.iface.CameraController provideCameraPresenter(final Injector context) {
    // Resolves the bound CameraController rather than building one, unlike provideCameraInterface.
    return DebugFlags.debug ? context.getInstance(com.facebook.flash.app.camera.iface.CameraController.class) : (com.facebook.flash.app.camera.iface.CameraController) StaticBindingDispatcher.getBinding(InjectionKeys.CAMERA_CONTROLLER, context);
  }

  public static Lazy provideLazyCameraDependency(final Injector context) {
    // Used by provideCameraInterface to hand unwrapCamera a lazy core controller from the child
    // injector.
    return DebugFlags.debug ? context.getLazy(CameraCoreController.class) : new LazyBinding(InjectionKeys.CAMERA_CORE_CONTROLLER, context);
  }

  public static BadgeCounts provideCameraSession(final Injector context) {
    return DebugFlags.debug ? context.getInstance(BadgeCounts.class) : (BadgeCounts) StaticBindingDispatcher.getBinding(InjectionKeys.BADGE_COUNTS, context);
  }

  public static FeedStore provideDataStore(final Injector context) {
    return DebugFlags.debug ? context.getInstance(FeedStore.class) : (FeedStore) StaticBindingDispatcher.getBinding(InjectionKeys.FEED_STORE, context);
  }

  public static StoryRepository provideDataManager(final Injector context) {
    return DebugFlags.debug ? context.getInstance(StoryRepository.class) : (StoryRepository) StaticBindingDispatcher.getBinding(InjectionKeys.STORY_REPOSITORY, context);
  }

  public static ConversationManager provideDataRepository(final Injector context) {
    return DebugFlags.debug ? context.getInstance(ConversationManager.class) : (ConversationManager) StaticBindingDispatcher.getBinding(InjectionKeys.CONVERSATION_MANAGER, context);
  }

  public static ExecutorService provideExecutor(final Injector context) {
    // Debug builds qualify the ExecutorService lookup with the Background annotation; other builds
    // use the BACKGROUND_EXECUTOR key.
    return DebugFlags.debug ? context.getInstance(ExecutorService.class, Background.class) : (ExecutorService) StaticBindingDispatcher.getBinding(InjectionKeys.BACKGROUND_EXECUTOR, context);
  }

  public static FlashEventLogger provideAnalyticsLogger(final Injector context) {
    // Supplies the first BadgeReporter argument in createCameraComponent.
    return DebugFlags.debug ? context.getInstance(FlashEventLogger.class) : (FlashEventLogger) StaticBindingDispatcher.getBinding(InjectionKeys.FLASH_EVENT_LOGGER, context);
  }
}
