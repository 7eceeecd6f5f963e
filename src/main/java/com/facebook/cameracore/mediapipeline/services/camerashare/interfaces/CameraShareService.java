package com.facebook.cameracore.mediapipeline.services.camerashare.interfaces;

/**
 * A service of the AR engine's effect service host for sharing the camera feed. The hosts of this app offer none,
 * so nothing is called on it.
 */
public interface CameraShareService {
}
