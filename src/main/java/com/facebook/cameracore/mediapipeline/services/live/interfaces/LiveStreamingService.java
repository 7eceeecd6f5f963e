package com.facebook.cameracore.mediapipeline.services.live.interfaces;

/**
 * A service of the AR engine's effect service host for live streaming. The hosts of this app offer none,
 * so nothing is called on it.
 */
public interface LiveStreamingService {
}
