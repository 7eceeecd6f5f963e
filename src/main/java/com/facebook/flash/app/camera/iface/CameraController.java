/*
 * Contract for a camera component that supplies its preview view and exposes its controls. Callers
 * register listeners for readiness, camera toggles, flash-mode values and mode indexes. They then
 * drive capture, photo taking, recording, zoom, focus and lifecycle. Photos go into a given file
 * and report through a BitmapListener. Recording reports start, finish and errors through an
 * ErrorListener.
 */
package com.facebook.flash.app.camera.iface;

import android.view.View;

import com.facebook.flash.app.model.mask.Photo;

import java.io.File;

public interface CameraController {
  View getView();
  void setPreviewSize(int width, int height);

  void setActionListener(ActionListener readyListener);
  void toggleCamera(ToggleListener previewDrawnListener);
  void setFlashListener(IntListener intValueListener);
  void setModeListener(IndexListener indexListener);

  void setMask(Photo photo);
  void takePhoto(File bitmapFile, BitmapListener bitmapListener);
  void startRecording(String url, ErrorListener errorListener);

  boolean isReady();
  boolean isSupported(int flashMode);

  void startCapture();
  void setZoom(int flashMode);
  void focus();
  void showFocusAt(int x, int y);
  void stopCapture();
  void release();
  void pause();

  int getFlashMode();
  int getNightMode();
  void switchCamera();
  boolean isFrontFacing();
  boolean isRecording();
}
