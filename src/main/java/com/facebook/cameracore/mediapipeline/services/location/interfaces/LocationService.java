package com.facebook.cameracore.mediapipeline.services.location.interfaces;

/**
 * A service of the AR engine's effect service host for the device location. The hosts of this app offer none,
 * so nothing is called on it.
 */
public interface LocationService {
}
