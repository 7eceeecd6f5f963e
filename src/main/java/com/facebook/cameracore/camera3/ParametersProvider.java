/*
 * Supplies the CameraParameters that CameraParamUtils.applyEffects updates.
 */
package com.facebook.cameracore.camera3;

public interface ParametersProvider {
  CameraParameters getParameters();
}
