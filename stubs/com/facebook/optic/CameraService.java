// Stand-in for the maker's Optic camera library: its CameraService API, a singleton over the one
// android.hardware.Camera device (see OpticDevice). Operations report through OperationCallback
// or DataCallback on the main thread; changes of the open camera go to StateChangeListeners.
package com.facebook.optic;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Works through the shared OpticDevice, and reports the outcomes of open, close, startPreview,
 * restartPreview, setDisplayRotation and the recording calls by passing OperationCallback's
 * onSuccess or onError to OpticDevice.post. State listeners, by contrast, are called directly
 * inside startPreview, setZoom and applySettings. startPreview keeps the last preview size it saw,
 * starting at 0 x 0, and tells listeners only when the size the device picked differs from it.
 * takePicture marks the preview as not running once the JPEG callback fires.
 */
public final class CameraService {
  private static final CameraService INSTANCE = new CameraService();

  private final OpticDevice device = OpticDevice.get();
  private final List<StateChangeListener> stateListeners = new CopyOnWriteArrayList<>();
  private ErrorCallback errorCallback;
  private int previewWidth;
  private int previewHeight;

  private CameraService() {}

  public static CameraService getInstance() {
    return INSTANCE;
  }

  public boolean isOpen() {
    return device.isOpen();
  }

  public void open(Facing facing, OperationCallback callback) {
    try {
      device.open(facing.cameraInfoFacing);
      device.camera.setErrorCallback(new Camera.ErrorCallback() {
        @Override
        public void onError(int error, Camera camera) {
          if (errorCallback != null) {
            errorCallback.onError(error, "Camera error " + error);
          }
        }
      });
    } catch (RuntimeException e) {
      postError(callback, e);
      return;
    }
    postSuccess(callback, null);
  }

  public void close(OperationCallback callback) {
    if (!device.isOpen()) {
      postError(callback, new IllegalStateException("Camera is not open"));
      return;
    }
    try {
      device.close();
    } catch (RuntimeException e) {
      postError(callback, e);
      return;
    }
    postSuccess(callback, null);
  }

  /** Features of the open camera, or null when none is open. */
  public CameraFeatures getFeatures() {
    return device.isOpen() ? new CameraFeatures(device.parameters()) : null;
  }

  /** Info of the open camera, or null when none is open. */
  public Camera.CameraInfo getCameraInfo() {
    if (!device.isOpen()) {
      return null;
    }
    Camera.CameraInfo info = new Camera.CameraInfo();
    Camera.getCameraInfo(device.cameraId, info);
    return info;
  }

  public void addStateListener(StateChangeListener listener) {
    if (!stateListeners.contains(listener)) {
      stateListeners.add(listener);
    }
  }

  public void removeStateListener(StateChangeListener listener) {
    stateListeners.remove(listener);
  }

  public void setErrorCallback(ErrorCallback callback) {
    errorCallback = callback;
  }

  /** Frames go into buffers given by addCallbackBuffer; a null callback stops them. */
  public void setPreviewCallback(final PreviewCallback callback) {
    device.callbackBuffers = true;
    if (callback == null) {
      device.setPreviewCallback(null);
      return;
    }
    device.setPreviewCallback(new Camera.PreviewCallback() {
      @Override
      public void onPreviewFrame(byte[] data, Camera camera) {
        callback.onPreviewFrame(data);
        if (data != null && device.isOpen()) {
          device.camera.addCallbackBuffer(data);
        }
      }
    });
  }

  public void addCallbackBuffer(byte[] buffer) {
    device.camera.addCallbackBuffer(buffer);
  }

  /**
   * Starts the preview into the texture at the supported size nearest to width x height. The
   * callback gets the Camera.Size used.
   */
  public void startPreview(SurfaceTexture texture, int width, int height, OperationCallback callback) {
    if (!device.isOpen()) {
      postError(callback, new IllegalStateException("Camera is not open"));
      return;
    }
    try {
      device.startPreview(texture, width, height);
    } catch (Exception e) {
      postError(callback, e);
      return;
    }
    Camera.Size size = device.previewSize();
    if (size.width != previewWidth || size.height != previewHeight) {
      previewWidth = size.width;
      previewHeight = size.height;
      CameraFeatures features = getFeatures();
      for (StateChangeListener listener : stateListeners) {
        listener.onSizeChanged(features, size.width, size.height);
      }
    }
    postSuccess(callback, size);
  }

  /** Starts the preview again into the texture it last used. */
  public void restartPreview(OperationCallback callback) {
    if (device.previewTexture == null) {
      postError(callback, new IllegalStateException("Preview was never started"));
      return;
    }
    Camera.Size size = device.previewSize();
    startPreview(device.previewTexture, size.width, size.height, callback);
  }

  public void stopPreview() {
    device.stopPreview();
  }

  public boolean isPreviewRunning() {
    return device.isOpen() && device.previewRunning;
  }

  /** Sets the display rotation index; preview, pictures and videos follow it. */
  public void setDisplayRotation(int rotation, OperationCallback callback) {
    try {
      device.setDisplayRotation(rotation);
    } catch (RuntimeException e) {
      postError(callback, e);
      return;
    }
    postSuccess(callback, device.displayOrientation);
  }

  public int getDisplayOrientation() {
    return device.displayOrientation;
  }

  /** Takes a picture; the callback gets the JPEG bytes. The preview stops for the shot. */
  public void takePicture(final DataCallback<byte[], Integer> callback) {
    if (!device.isOpen() || !device.previewRunning) {
      final Exception error = new IllegalStateException("Preview is not running");
      OpticDevice.post(new Runnable() {
        @Override
        public void run() {
          callback.onError(error);
        }
      });
      return;
    }
    try {
      device.camera.takePicture(null, null, new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(final byte[] data, Camera camera) {
          device.previewRunning = false;
          OpticDevice.post(new Runnable() {
            @Override
            public void run() {
              if (data == null) {
                callback.onError(new IllegalStateException("Camera returned no picture"));
              } else {
                callback.onSuccess(data);
              }
            }
          });
        }
      });
    } catch (final RuntimeException e) {
      OpticDevice.post(new Runnable() {
        @Override
        public void run() {
          callback.onError(e);
        }
      });
    }
  }

  public void startVideoRecording(File file, OperationCallback callback) {
    if (!device.isOpen() || device.isRecording()) {
      postError(callback, new IllegalStateException("Camera cannot record now"));
      return;
    }
    try {
      device.startRecording(file);
    } catch (Exception e) {
      postError(callback, e);
      return;
    }
    postSuccess(callback, file);
  }

  public void stopVideoRecording(OperationCallback callback) {
    if (!device.isRecording()) {
      postError(callback, new IllegalStateException("Not recording"));
      return;
    }
    try {
      device.stopRecording();
    } catch (RuntimeException e) {
      postError(callback, e);
      return;
    }
    postSuccess(callback, null);
  }

  public boolean isRecording() {
    return device.isRecording();
  }

  public int getZoom() {
    return device.isOpen() ? device.parameters().getZoom() : 0;
  }

  public void setZoom(int zoom) {
    Camera.Parameters params = device.parameters();
    if (params.isZoomSupported()) {
      String old = String.valueOf(params.getZoom());
      params.setZoom(Math.max(0, Math.min(zoom, params.getMaxZoom())));
      device.camera.setParameters(params);
      notifySettingChanged("zoom", old, String.valueOf(params.getZoom()));
    }
  }

  /** Focuses and meters on the point, given in the camera's [-1000, 1000] area space. */
  public void focusAt(int x, int y) {
    Camera.Parameters params = device.parameters();
    boolean focusAreas = params.getMaxNumFocusAreas() > 0;
    if (focusAreas) {
      params.setFocusAreas(OpticCamera.areaAround(x, y));
    }
    if (params.getMaxNumMeteringAreas() > 0) {
      params.setMeteringAreas(OpticCamera.areaAround(x, y));
    }
    device.camera.setParameters(params);
    if (focusAreas) {
      device.camera.autoFocus(null);
    }
  }

  /** The value of a camera parameter, by its android.hardware.Camera.Parameters key. */
  public String getSetting(String key) {
    return device.isOpen() ? device.parameters().get(key) : null;
  }

  /**
   * Sets camera parameters by key. Listeners hear of each value that changed. A rejected set
   * leaves the camera as it was and throws.
   */
  public void applySettings(List<CameraSetting> settings) {
    Camera.Parameters params = device.parameters();
    Camera.Parameters before = device.parameters();
    for (CameraSetting setting : settings) {
      params.set(setting.key, setting.value);
    }
    device.camera.setParameters(params);
    for (CameraSetting setting : settings) {
      String old = before.get(setting.key);
      if (old == null ? setting.value != null : !old.equals(setting.value)) {
        notifySettingChanged(setting.key, old, setting.value);
      }
    }
  }

  private void notifySettingChanged(String key, String oldValue, String newValue) {
    CameraFeatures features = getFeatures();
    CameraSetting oldSetting = new CameraSetting(key, oldValue);
    CameraSetting newSetting = new CameraSetting(key, newValue);
    for (StateChangeListener listener : stateListeners) {
      listener.onSettingChanged(features, oldSetting, newSetting);
    }
  }

  private static void postSuccess(final OperationCallback callback, final Object data) {
    OpticDevice.post(new Runnable() {
      @Override
      public void run() {
        callback.onSuccess(data);
      }
    });
  }

  private static void postError(final OperationCallback callback, final Exception error) {
    OpticDevice.post(new Runnable() {
      @Override
      public void run() {
        callback.onError(error);
      }
    });
  }
}
