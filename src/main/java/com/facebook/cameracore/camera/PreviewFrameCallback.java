/*
 * Adapts each Optic preview frame for CameraController. It stamps a reused NV21 FrameData with the
 * arrival time and hands it to the controller's listeners. It then passes the raw bytes, with the
 * current preview width and height, to the controller.
 */
package com.facebook.cameracore.camera;

import android.graphics.ImageFormat;
import android.os.Build;
import android.os.SystemClock;

import com.facebook.cameracore.api.FrameData;
import com.facebook.optic.PreviewCallback;

/**
 * Wrapper between Optic's frame interface and the raw byte preview frame interface.
 */
final class PreviewFrameCallback implements PreviewCallback {
  private final CameraController controller;
  private final FrameData frameData;

  PreviewFrameCallback(CameraController controller) {
    this.controller = controller;
    // One FrameData instance is reused for every frame, so listeners see its contents replaced
    // when the next frame arrives.
    this.frameData = new FrameData(0, ImageFormat.NV21);
  }

  @Override
  public final void onPreviewFrame(byte[] data) {
    // See android.hardware.Camera$PreviewCallback.
    frameData.setTimestamp(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
        ? SystemClock.elapsedRealtimeNanos()
        : System.nanoTime());
    frameData.setData(data);
    controller.listeners.onFrame(frameData);
    controller.onPreviewFrame(data, controller.getPreviewWidth(), controller.getPreviewHeight());
  }
}
