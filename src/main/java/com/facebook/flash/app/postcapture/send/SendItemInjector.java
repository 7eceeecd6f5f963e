package com.facebook.flash.app.postcapture.send;

import com.facebook.flash.app.postcapture.PostCaptureModule;
import com.facebook.inject.Injector;

public final class SendItemInjector extends Injector {
  @Override
  public final void bind(Object o) {
    // Only a SendController can be bound; any other object fails the cast.
    SendController controller = (SendController) o;
    // The arguments are positional, so this order must match the parameter order of
    // SendController.injectFields.
    SendController.injectFields(
      controller,
      PostCaptureModule.provideLazySendManager(this),
      PostCaptureModule.provideLazySendHelper(this),
      PostCaptureModule.provideDataCache(this),
      PostCaptureModule.provideFeatureFlags(this),
      PostCaptureModule.provideTracker(this),
      PostCaptureModule.provideDataKeyStore(this),
      PostCaptureModule.provideDataStore(this),
      PostCaptureModule.provideSettings(this),
      PostCaptureModule.provideContext(this),
      PostCaptureModule.provideQueue(this),
      PostCaptureModule.provideFlashSender(this),
      PostCaptureModule.provideAnalyticsLogger(this),
      PostCaptureModule.provideSharedPrefs(this),
      PostCaptureModule.provideListeningExecutor(this),
      PostCaptureModule.provideDrawingStore(this),
      PostCaptureModule.provideAdapter(this),
      PostCaptureModule.provideSessionStore(this),
      PostCaptureModule.provideImageLoader(this)
    );
  }

  @Override
  public final boolean equals(Object obj) {
    // All instances compare equal.
    return obj instanceof SendItemInjector;
  }
}
