/*
 * Members injector that fills an existing PostCaptureFragment in one call to injectDependencies,
 * with every argument looked up through PostCaptureModule using this injector.
 */
package com.facebook.flash.app.postcapture;

import com.facebook.inject.Injector;

public final class PostCaptureFragmentMembersInjector  extends Injector {
  @Override
  public final void inject(Object object) {
    injectFragment((PostCaptureFragment)object);
  }

  private void injectFragment(PostCaptureFragment fragment) {
    // Ten dependencies are passed by position, so their order must match the parameter order of
    // injectDependencies.
    PostCaptureFragment.injectDependencies(
      fragment, 
      PostCaptureModule.getBackgroundExecutorService(this), 
      PostCaptureModule.getFlashEventLogger(this), 
      PostCaptureModule.getAccountManager(this), 
      PostCaptureModule.getProfilePicUpdater(this), 
      PostCaptureModule.getAppLifecycle(this), 
      PostCaptureModule.getAppSettings(this), 
      PostCaptureModule.getSessionLogger(this), 
      PostCaptureModule.getThirdPartyClient(this), 
      PostCaptureModule.getPostCaptureAdapter(this), 
      PostCaptureModule.getVideoStitcherConfig(this));
  }

  /**
   * Equality is by type alone, so any two instances compare equal.
   */
  @Override
  public final boolean equals(Object obj) {
    return obj instanceof PostCaptureFragmentMembersInjector;
  }
}
