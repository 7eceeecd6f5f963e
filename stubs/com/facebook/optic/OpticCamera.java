// Stand-in for the maker's Optic camera library: its OpticCamera API, a singleton over the one
// android.hardware.Camera device (see OpticDevice). Results arrive on the main thread.
package com.facebook.optic;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class OpticCamera {
  private static final OpticCamera INSTANCE = new OpticCamera();

  private final OpticDevice device = OpticDevice.get();
  private final List<CameraStateListener> stateListeners = new CopyOnWriteArrayList<>();
  private CameraParameters parameters;

  private OpticCamera() {}

  public static OpticCamera getInstance() {
    return INSTANCE;
  }

  public boolean isOpen() {
    return device.isOpen();
  }

  /** Opens the camera of the given facing; the callback gets its parameters. */
  public void open(Facing facing, final Callback<CameraParameters> callback) {
    device.open(facing.cameraInfoFacing);
    parameters = new CameraParameters(device.parameters());
    final CameraParameters opened = parameters;
    OpticDevice.post(new Runnable() {
      @Override
      public void run() {
        callback.onFinished(opened);
      }
    });
  }

  public void close(final Callback<Void> callback) {
    final CameraParameters closed = parameters;
    boolean wasOpen = device.isOpen();
    device.close();
    parameters = null;
    if (wasOpen && closed != null) {
      for (CameraStateListener listener : stateListeners) {
        listener.onCameraStopped(closed);
      }
    }
    OpticDevice.post(new Runnable() {
      @Override
      public void run() {
        callback.onFinished(null);
      }
    });
  }

  public void addCameraStateListener(CameraStateListener listener) {
    if (!stateListeners.contains(listener)) {
      stateListeners.add(listener);
    }
  }

  public void removeCameraStateListener(CameraStateListener listener) {
    stateListeners.remove(listener);
  }

  /** A null callback stops frame delivery. */
  public void setPreviewCallback(final PreviewFrameCallback callback) {
    if (callback == null) {
      device.setPreviewCallback(null);
      return;
    }
    device.setPreviewCallback(new Camera.PreviewCallback() {
      @Override
      public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = device.previewSize();
        callback.onPreviewFrame(data, size.width, size.height);
        // Buffers go back to the camera once the frame has been handed on.
        if (device.callbackBuffers && data != null && device.isOpen()) {
          device.camera.addCallbackBuffer(data);
        }
      }
    });
  }

  /** Frames then arrive only in buffers given by addCallbackBuffer. */
  public void enableCallbackBuffers() {
    device.callbackBuffers = true;
  }

  public void addCallbackBuffer(byte[] buffer) {
    device.camera.addCallbackBuffer(buffer);
  }

  /**
   * Starts the preview into the texture at the supported size nearest to width x height. The
   * rotation is the display rotation index. Errors go to the error listener, success to the
   * callback with the preview size used.
   */
  public void startPreview(
      SurfaceTexture texture,
      Facing facing,
      int rotation,
      int width,
      int height,
      Quality previewQuality,
      Quality pictureQuality,
      final ErrorListener errorListener,
      final Callback<Camera.Size> callback,
      boolean autoFocus) {
    if (!device.isOpen()) {
      postError(errorListener, "Camera is not open");
      return;
    }
    try {
      device.displayRotation = rotation;
      if (parameters != null) {
        Camera.Parameters raw = parameters.raw();
        if (!hasPictureSize(raw) && pictureQuality == Quality.HIGH) {
          Camera.Size largest = OpticDevice.largestSize(raw.getSupportedPictureSizes());
          if (largest != null) {
            raw.setPictureSize(largest.width, largest.height);
          }
        }
        List<String> focusModes = raw.getSupportedFocusModes();
        if (autoFocus && focusModes != null
            && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
          raw.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        device.camera.setParameters(raw);
      }
      device.startPreview(texture, width, height);
      parameters = new CameraParameters(device.parameters());
    } catch (IOException | RuntimeException e) {
      postError(errorListener, "Failed to start preview: " + e.getMessage());
      return;
    }
    for (CameraStateListener listener : stateListeners) {
      listener.onCameraStarted(parameters);
    }
    final Camera.Size size = device.previewSize();
    OpticDevice.post(new Runnable() {
      @Override
      public void run() {
        callback.onFinished(size);
      }
    });
  }

  private static boolean hasPictureSize(Camera.Parameters raw) {
    return raw.getPictureSize() != null && raw.getPictureSize().width > 0;
  }

  private static void postError(final ErrorListener errorListener, final String message) {
    OpticDevice.post(new Runnable() {
      @Override
      public void run() {
        if (errorListener != null) {
          errorListener.onError(message);
        }
      }
    });
  }

  public void stopPreview() {
    device.stopPreview();
  }

  public boolean isPreviewRunning() {
    return device.isOpen() && device.previewRunning;
  }

  public void setDisplayOrientation(int degrees) {
    device.displayOrientation = degrees;
    if (device.isOpen()) {
      device.camera.setDisplayOrientation(degrees);
    }
  }

  public int getDisplayOrientation() {
    return device.displayOrientation;
  }

  /** Sets the display rotation index, which also turns pictures and videos upright. */
  public void setDisplayRotation(int rotation, final Callback<Void> callback) {
    device.setDisplayRotation(rotation);
    OpticDevice.post(new Runnable() {
      @Override
      public void run() {
        callback.onFinished(null);
      }
    });
  }

  /**
   * Takes a picture and restarts the preview, which the camera stops for the shot. The callback
   * gets the JPEG bytes.
   */
  public void takePicture(final Callback<byte[]> callback) {
    device.camera.takePicture(null, null, new Camera.PictureCallback() {
      @Override
      public void onPictureTaken(byte[] data, Camera camera) {
        if (device.isOpen() && device.previewRunning) {
          device.camera.startPreview();
        }
        callback.onFinished(data);
      }
    });
  }

  public void startVideoRecording(final Callback<Void> callback, File file) {
    try {
      device.startRecording(file);
    } catch (IOException e) {
      throw new RuntimeException("Failed to start recording", e);
    }
    OpticDevice.post(new Runnable() {
      @Override
      public void run() {
        callback.onFinished(null);
      }
    });
  }

  /**
   * Stops the recording. The runnable runs once the camera is back to preview; a failure goes to
   * the error listener instead of the callback.
   */
  public void stopVideoRecording(
      final Callback<Void> callback, final Runnable afterStop, final ErrorListener errorListener) {
    try {
      device.stopRecording();
    } catch (RuntimeException e) {
      postError(errorListener, "Failed to stop recording: " + e.getMessage());
      return;
    }
    OpticDevice.post(new Runnable() {
      @Override
      public void run() {
        callback.onFinished(null);
        afterStop.run();
      }
    });
  }

  public boolean isRecording() {
    return device.isRecording();
  }

  public int getZoom() {
    return device.parameters().getZoom();
  }

  public void setZoom(int zoom) {
    Camera.Parameters params = device.parameters();
    if (params.isZoomSupported()) {
      params.setZoom(Math.max(0, Math.min(zoom, params.getMaxZoom())));
      device.camera.setParameters(params);
      parameters = new CameraParameters(device.parameters());
    }
  }

  /** x and y are in the camera's [-1000, 1000] area space. */
  public void setFocusPoint(int x, int y) {
    Camera.Parameters params = device.parameters();
    if (params.getMaxNumFocusAreas() > 0) {
      params.setFocusAreas(areaAround(x, y));
      device.camera.setParameters(params);
      device.camera.autoFocus(null);
    }
  }

  public void setMeteringPoint(int x, int y) {
    Camera.Parameters params = device.parameters();
    if (params.getMaxNumMeteringAreas() > 0) {
      params.setMeteringAreas(areaAround(x, y));
      device.camera.setParameters(params);
    }
  }

  static List<Camera.Area> areaAround(int x, int y) {
    int half = 100;
    int left = Math.max(-1000, Math.min(1000 - 2 * half, x - half));
    int top = Math.max(-1000, Math.min(1000 - 2 * half, y - half));
    List<Camera.Area> areas = new ArrayList<>(1);
    areas.add(new Camera.Area(new Rect(left, top, left + 2 * half, top + 2 * half), 1000));
    return Collections.unmodifiableList(areas);
  }

  /** Info of the open camera, or null when it is closed. */
  public Camera.CameraInfo getCameraInfo() {
    if (!device.isOpen()) {
      return null;
    }
    Camera.CameraInfo info = new Camera.CameraInfo();
    Camera.getCameraInfo(device.cameraId, info);
    return info;
  }

  /** The staged parameters of the open camera, or null when it is closed. */
  public CameraParameters getParameters() {
    if (!device.isOpen()) {
      return null;
    }
    if (parameters == null) {
      parameters = new CameraParameters(device.parameters());
    }
    return parameters;
  }
}
