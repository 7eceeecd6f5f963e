package com.facebook.flash.app.view.navigation;

/**
 * Camera actions started from the navigation bar, implemented by the camera page.
 */
public interface CameraEventListener {
  /** The shutter was tapped in a state that takes photos. */
  void onTakePhoto();

  /** A long press on the shutter started video recording. */
  void onStartVideo();

  /** The long press ended, so recording stops. */
  void onStopVideo();

  /** The gallery button was tapped while the gallery was already selected. */
  void onGalleryReselected();
}
