/*
 * Injector for SendFragment: bind casts the target and passes it each dependency it needs from
 * PostCaptureModule, and any two injectors compare equal.
 */
package com.facebook.flash.app.postcapture.send;

import com.facebook.flash.app.postcapture.PostCaptureModule;
import com.facebook.inject.Injector;
import com.keyboard.height.detector.view.observer.KeyboardHeightProvider;

public final class SendItemInjector extends Injector {
  @Override
  public final void bind(Object o) {
    SendFragment controller = (SendFragment) o;
    // Arguments are positional and must follow the parameter order of SendFragment.inject; the
    // uploader and sharer are passed lazily, and each bind creates a new KeyboardHeightProvider.
    SendFragment.inject(
      controller,
      PostCaptureModule.getLazyMediaUploader(this),
      PostCaptureModule.getLazyMediaSharer(this),
      PostCaptureModule.getFeedStore(this),
      PostCaptureModule.getAccountManager(this),
      PostCaptureModule.getFlashEventLogger(this),
      PostCaptureModule.getGroupStore(this),
      PostCaptureModule.getLocalItemCache(this),
      PostCaptureModule.getAppSettings(this),
      PostCaptureModule.getContext(this),
      PostCaptureModule.getStoryChannelStore(this),
      PostCaptureModule.getSendItemFactory(this),
      PostCaptureModule.getSessionLogger(this),
      PostCaptureModule.getAppLifecycle(this),
      PostCaptureModule.getBackgroundListeningExecutor(this),
      PostCaptureModule.getAppConfig(this),
      PostCaptureModule.getPostCaptureAdapter(this),
      PostCaptureModule.getVideoStitcherConfig(this),
      new KeyboardHeightProvider()
    );
  }

  @Override
  public final boolean equals(Object obj) {
    return obj instanceof SendItemInjector;
  }
}
