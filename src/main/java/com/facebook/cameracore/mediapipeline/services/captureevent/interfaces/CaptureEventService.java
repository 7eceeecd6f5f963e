package com.facebook.cameracore.mediapipeline.services.captureevent.interfaces;

/**
 * A service of the AR engine's effect service host for capture events. The hosts of this app offer none,
 * so nothing is called on it.
 */
public interface CaptureEventService {
}
