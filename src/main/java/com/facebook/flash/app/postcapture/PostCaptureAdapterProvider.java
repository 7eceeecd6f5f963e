package com.facebook.flash.app.postcapture;

import com.facebook.inject.Provider;

/**
 * Provides a PostCaptureAdapter, from the module factory that the static bindings use too.
 */
public final class PostCaptureAdapterProvider extends Provider {
  @Override
  public final Object get() {
    return PostCaptureModule.createPostCaptureAdapter(this);
  }
}
