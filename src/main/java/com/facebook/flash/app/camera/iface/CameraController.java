package com.facebook.flash.app.camera.iface;

import android.view.View;

import com.facebook.flash.app.model.mask.Photo;

import java.io.File;

/**
 * Camera preview and capture operations, with a separate listener setter for each kind of
 * callback.
 */
public interface CameraController {
  View getView();
  void setPreviewSize(int width, int height);

  void setActionListener(ActionListener readyListener);
  void setToggleListener(ToggleListener previewDrawnListener);
  void setIntListener(IntListener intValueListener);
  void setIndexListener(IndexListener indexListener);

  void setPhoto(Photo photo);
  void loadBitmap(File bitmapFile, BitmapListener bitmapListener);
  void loadImage(String url, ErrorListener errorListener);

  boolean isReady();
  /**
   * Lets callers ask about a flash mode value before passing it to setFlashMode.
   */
  boolean isFlashModeSupported(int flashMode);

  void startCapture();
  void setFlashMode(int flashMode);
  void focus();
  void setFocusPoint(int x, int y);
  void stopCapture();
  void release();
  void pause();

  int getFlashMode();
  int getNightMode();
  void switchCamera();
  boolean isFrontFacing();
  boolean isRecording();
}
