// Stand-in for the maker's Optic camera library: which camera to open.
package com.facebook.optic;

import android.hardware.Camera;

public enum Facing {
  FRONT(Camera.CameraInfo.CAMERA_FACING_FRONT),
  BACK(Camera.CameraInfo.CAMERA_FACING_BACK);

  final int cameraInfoFacing;

  Facing(int cameraInfoFacing) {
    this.cameraInfoFacing = cameraInfoFacing;
  }
}
