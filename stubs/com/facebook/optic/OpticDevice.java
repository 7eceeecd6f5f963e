// Stand-in for the maker's Optic camera library: the one camera device that both of its APIs
// (OpticCamera and CameraService) drive, kept over android.hardware.Camera. Work runs on the
// calling thread; results are posted to the main thread, where the library delivers them.
package com.facebook.optic;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Keeps one process-wide camera handle and its state in package-visible fields that callers read
 * and write directly. open fills camera, cameraId and cameraInfo and applies the display
 * orientation; close stops any recording, releases the camera and clears the preview fields, while
 * displayRotation and cameraInfo outlive it. parameters, previewSize, startPreview and
 * startRecording dereference camera, so they need an open camera. Display and picture rotation
 * both derive from displayRotation and the sensor orientation in cameraInfo. Recording unlocks the
 * camera for MediaRecorder and locks it again when the recorder is released or fails to start.
 */
final class OpticDevice {
  private static final OpticDevice INSTANCE = new OpticDevice();

  Camera camera;
  int cameraId = -1;
  final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
  boolean previewRunning;
  /** Display rotation as a Surface.ROTATION_* index. */
  int displayRotation;
  /** Clockwise degrees the preview is turned for display. */
  int displayOrientation;
  SurfaceTexture previewTexture;
  Camera.PreviewCallback previewCallback;
  boolean callbackBuffers;
  MediaRecorder recorder;

  private OpticDevice() {}

  static OpticDevice get() {
    return INSTANCE;
  }

  static void post(Runnable runnable) {
    new Handler(Looper.getMainLooper()).post(runnable);
  }

  static int findCameraId(int facing) {
    Camera.CameraInfo info = new Camera.CameraInfo();
    for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
      Camera.getCameraInfo(i, info);
      if (info.facing == facing) {
        return i;
      }
    }
    return -1;
  }

  boolean isOpen() {
    return camera != null;
  }

  boolean isRecording() {
    return recorder != null;
  }

  void open(int facing) {
    if (camera != null) {
      throw new IllegalStateException("Camera is already open");
    }
    int id = findCameraId(facing);
    if (id < 0) {
      throw new RuntimeException("No camera with facing " + facing);
    }
    Camera opened = Camera.open(id);
    if (opened == null) {
      throw new RuntimeException("Camera " + id + " could not be opened");
    }
    Camera.getCameraInfo(id, cameraInfo);
    camera = opened;
    cameraId = id;
    applyDisplayOrientation();
  }

  void close() {
    if (camera == null) {
      return;
    }
    if (recorder != null) {
      try {
        stopRecording();
      } catch (RuntimeException e) {
        // a recording cut short by the close keeps what was written
      }
    }
    camera.setPreviewCallback(null);
    camera.stopPreview();
    camera.release();
    camera = null;
    cameraId = -1;
    previewRunning = false;
    previewTexture = null;
    previewCallback = null;
    callbackBuffers = false;
  }

  Camera.Parameters parameters() {
    return camera.getParameters();
  }

  /** Picks the supported size nearest to the wanted one, comparing long and short sides. */
  static Camera.Size closestSize(List<Camera.Size> sizes, int width, int height) {
    if (sizes == null || sizes.isEmpty()) {
      return null;
    }
    int wantLong = Math.max(width, height);
    int wantShort = Math.min(width, height);
    Camera.Size best = null;
    long bestScore = Long.MAX_VALUE;
    for (Camera.Size size : sizes) {
      long score = Math.abs(Math.max(size.width, size.height) - wantLong)
          + (long) Math.abs(Math.min(size.width, size.height) - wantShort);
      if (score < bestScore) {
        bestScore = score;
        best = size;
      }
    }
    return best;
  }

  static Camera.Size largestSize(List<Camera.Size> sizes) {
    Camera.Size best = null;
    if (sizes != null) {
      for (Camera.Size size : sizes) {
        if (best == null || (long) size.width * size.height > (long) best.width * best.height) {
          best = size;
        }
      }
    }
    return best;
  }

  void startPreview(SurfaceTexture texture, int width, int height) throws IOException {
    Camera.Parameters params = camera.getParameters();
    Camera.Size size = closestSize(params.getSupportedPreviewSizes(), width, height);
    if (size != null) {
      params.setPreviewSize(size.width, size.height);
    }
    params.setRotation(jpegRotation());
    camera.setParameters(params);
    applyDisplayOrientation();
    camera.setPreviewTexture(texture);
    installPreviewCallback();
    camera.startPreview();
    previewTexture = texture;
    previewRunning = true;
  }

  void stopPreview() {
    if (camera != null) {
      camera.stopPreview();
    }
    previewRunning = false;
  }

  void setPreviewCallback(Camera.PreviewCallback callback) {
    previewCallback = callback;
    if (camera != null) {
      installPreviewCallback();
    }
  }

  private void installPreviewCallback() {
    if (callbackBuffers) {
      camera.setPreviewCallbackWithBuffer(previewCallback);
    } else {
      camera.setPreviewCallback(previewCallback);
    }
  }

  Camera.Size previewSize() {
    return camera.getParameters().getPreviewSize();
  }

  void setDisplayRotation(int rotation) {
    displayRotation = rotation;
    if (camera != null) {
      applyDisplayOrientation();
      Camera.Parameters params = camera.getParameters();
      params.setRotation(jpegRotation());
      camera.setParameters(params);
    }
  }

  /** The rotation from the display rotation and the sensor, as the Camera documentation gives it. */
  private void applyDisplayOrientation() {
    int degrees = displayRotation * 90;
    int result;
    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
      result = (cameraInfo.orientation + degrees) % 360;
      result = (360 - result) % 360;
    } else {
      result = (cameraInfo.orientation - degrees + 360) % 360;
    }
    displayOrientation = result;
    if (camera != null) {
      camera.setDisplayOrientation(result);
    }
  }

  /** Clockwise rotation of a picture or video so that it shows upright. */
  int jpegRotation() {
    int degrees = displayRotation * 90;
    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
      return (cameraInfo.orientation + degrees) % 360;
    }
    return (cameraInfo.orientation - degrees + 360) % 360;
  }

  void startRecording(File file) throws IOException {
    Camera.Size size = previewSize();
    camera.unlock();
    MediaRecorder mediaRecorder = new MediaRecorder();
    try {
      mediaRecorder.setCamera(camera);
      mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
      mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
      mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
      mediaRecorder.setOutputFile(file.getAbsolutePath());
      mediaRecorder.setVideoEncodingBitRate(4000000);
      mediaRecorder.setVideoFrameRate(30);
      mediaRecorder.setVideoSize(size.width, size.height);
      mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
      mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
      mediaRecorder.setOrientationHint(jpegRotation());
      mediaRecorder.prepare();
      mediaRecorder.start();
    } catch (IOException | RuntimeException e) {
      mediaRecorder.release();
      camera.lock();
      throw e;
    }
    recorder = mediaRecorder;
  }

  void stopRecording() {
    MediaRecorder mediaRecorder = recorder;
    recorder = null;
    try {
      mediaRecorder.stop();
    } finally {
      mediaRecorder.release();
      camera.lock();
    }
  }
}
