/*
 * Provider that builds a BitmapLoader from two executors resolved through the capture package's
 * CameraModule. It passes the camera executor as the delivery executor and the background executor
 * as the load executor.
 */
package com.facebook.flash.app.camera.capture;

import com.facebook.inject.Provider;

public final class BitmapLoaderProvider extends Provider {
  @Override
  public final Object get() {
    return createLoader();
  }

  private BitmapLoader createLoader() {
    // The trailing byte selects the constructor overload that ignores it.
    return new BitmapLoader(CameraModule.provideCameraExecutorService(this), CameraModule.provideBackgroundExecutor(this), (byte) 0);
  }
}
