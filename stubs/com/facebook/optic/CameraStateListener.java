// Stand-in for the maker's Optic camera library: told when the camera starts and stops its
// preview, with the parameters in force.
package com.facebook.optic;

public interface CameraStateListener {
  void onCameraStarted(CameraParameters params);

  void onCameraStopped(CameraParameters params);
}
