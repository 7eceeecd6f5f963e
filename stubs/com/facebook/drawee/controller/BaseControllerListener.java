// Stand-in for the maker's image pipeline and drawee views (Fresco): a listener that ignores every callback;
// subclasses override the ones they need.
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

public class BaseControllerListener implements ControllerListener {

  @Override
  public void onSubmit(String id, Object callerContext) {
  }

  @Override
  public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
  }

  @Override
  public void onIntermediateImageSet(String id, Object imageInfo) {
  }

  @Override
  public void onIntermediateImageFailed(String id, Throwable throwable) {
  }

  @Override
  public void onFailure(String id, Throwable throwable) {
  }

  @Override
  public void onRelease(String id) {
  }
}
