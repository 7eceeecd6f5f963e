package com.facebook.cameracore.mediapipeline.dataproviders.opticalflow.interfaces;

/**
 * A service of the AR engine's effect service host for optical flow between frames. The hosts of this app offer none,
 * so nothing is called on it.
 */
public interface OpticalFlowProvider {
}
