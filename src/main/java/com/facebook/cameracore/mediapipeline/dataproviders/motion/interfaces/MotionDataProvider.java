package com.facebook.cameracore.mediapipeline.dataproviders.motion.interfaces;

/**
 * A service of the AR engine's effect service host for motion (device movement) data. The hosts of this app offer none,
 * so nothing is called on it.
 */
public interface MotionDataProvider {
}
