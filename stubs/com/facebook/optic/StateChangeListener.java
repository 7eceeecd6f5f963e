// Stand-in for the maker's Optic camera library: changes of the open camera, each with the
// features in force after the change.
package com.facebook.optic;

public interface StateChangeListener {
  void onSettingChanged(CameraFeatures features, CameraSetting oldSetting, CameraSetting newSetting);

  void onCameraChanged(CameraFeatures features);

  void onCameraReset(CameraFeatures features);

  void onSizeChanged(CameraFeatures features, int width, int height);
}
