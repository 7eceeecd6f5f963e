// Stand-in for the maker's image pipeline and drawee views (Fresco): callbacks of an image load.
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

public interface ControllerListener {

  void onSubmit(String id, Object callerContext);

  void onFinalImageSet(String id, Object imageInfo, Animatable animatable);

  void onIntermediateImageSet(String id, Object imageInfo);

  void onIntermediateImageFailed(String id, Throwable throwable);

  void onFailure(String id, Throwable throwable);

  void onRelease(String id);
}
