/*
 * Nothing in the fake ever sets open to true: tests set the flag directly, and close and release
 * clear it. The open, close-with-callback and recording calls only store their arguments, so a
 * test finishes each by calling the stored callback itself. Options, reset calls and the recording
 * target are kept for assertions. getCapabilities always throws, and the remaining calls do
 * nothing or return zero, false or the open flag.
 */
package com.facebook.cameracore.testing;

import com.facebook.cameracore.api.ActionCallback;
import com.facebook.cameracore.api.BooleanCallback;
import com.facebook.cameracore.api.CameraCapabilities;
import com.facebook.cameracore.api.CameraController;
import com.facebook.cameracore.api.CameraException;
import com.facebook.cameracore.api.CameraFacing;
import com.facebook.cameracore.api.CameraOptions;
import com.facebook.cameracore.api.CaptureCallback;
import com.facebook.cameracore.api.FrameListener;
import com.facebook.cameracore.api.PreviewConfig;
import com.facebook.cameracore.api.ResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A camera controller for tests: it keeps the callbacks it is given, so the test decides when and
 * how each operation completes, and records what was asked of it.
 */
public final class FakeCameraController implements CameraController {
  public final CameraFacing facing;
  /**
   * Set by tests; isOpen and isReady both report it, and close and release reset it.
   */
  public boolean open;
  /**
   * Held until the test calls it; the fake never completes an open on its own.
   */
  public ActionCallback openCallback;
  /**
   * Storing this leaves open unchanged, so a test simulating a finished close clears the flag
   * before calling it.
   */
  public ActionCallback closeCallback;
  /**
   * Kept with the file so a test can report started and finished as the camera would.
   */
  public CaptureCallback recordingCallback;
  public File recordingFile;
  /**
   * Tests read this count to see when a stop reached the camera.
   */
  public int resetCount;
  /**
   * Every options object applied, in call order, repeats included.
   */
  public final List<CameraOptions> appliedOptions = new ArrayList<>();

  public FakeCameraController(CameraFacing facing) {
    this.facing = facing;
  }

  @Override
  public void open(ActionCallback callback) {
    openCallback = callback;
  }

  @Override
  public void closeWithCallback(ActionCallback callback) {
    closeCallback = callback;
  }

  @Override
  public void close() {
    open = false;
  }

  @Override
  public void release() {
    open = false;
  }

  @Override
  public boolean isOpen() {
    return open;
  }

  @Override
  public CameraFacing getFacing() {
    return facing;
  }

  /** Video recording, in the api's naming. */
  @Override
  public void takePhoto(File outputFile, CaptureCallback callback) {
    recordingFile = outputFile;
    recordingCallback = callback;
  }

  /** Stops the recording, in the api's naming. */
  @Override
  public void reset() {
    resetCount++;
  }

  @Override
  public void applyOptions(CameraOptions options) {
    appliedOptions.add(options);
  }

  @Override
  public void setAutoFocusCallback(BooleanCallback callback) {
  }

  @Override
  public CameraCapabilities getCapabilities() throws CameraException {
    // Always throws, so code under test that needs capabilities takes its failure path.
    throw new CameraException("No capabilities in tests");
  }

  @Override
  public void setPreviewConfig(PreviewConfig conf) {
  }

  @Override
  public void addFrameListener(FrameListener listener) {
  }

  @Override
  public boolean removeFrameListener(FrameListener listener) {
    return false;
  }

  @Override
  public void startPreview(ActionCallback callback, CameraOptions options) {
  }

  @Override
  public void takePhotoWithOptions(File outputFile, CaptureCallback callback, CameraOptions options) {
  }

  @Override
  public void setDisplayRotationAsync(int displayRotation, ResultCallback<Void> callback) {
    // Completes at once on the calling thread with a null result.
    callback.onResult(null);
  }

  @Override
  public void stopPreview() {
  }

  @Override
  public int getZoom() {
    return 0;
  }

  @Override
  public int getMaxZoom() {
    return 0;
  }

  @Override
  public void setFocusPoint(float x, float y) {
  }

  @Override
  public int getDisplayRotation() {
    return 0;
  }

  @Override
  public void setZoom(int value) {
  }

  @Override
  public boolean isReady() {
    // Ready whenever open is set; there is no separate preview state.
    return open;
  }
}
