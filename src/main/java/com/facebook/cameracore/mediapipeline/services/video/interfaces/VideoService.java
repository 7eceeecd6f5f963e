package com.facebook.cameracore.mediapipeline.services.video.interfaces;

/**
 * A service of the AR engine's effect service host for video playback inside effects. The hosts of this app offer none,
 * so nothing is called on it.
 */
public interface VideoService {
}
