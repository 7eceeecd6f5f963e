package com.facebook.cameracore.mediapipeline.dataproviders.slam.interfaces;

/**
 * A service of the AR engine's effect service host for world tracking (SLAM). The hosts of this app offer none,
 * so nothing is called on it.
 */
public interface SlamDataProvider {
}
