package com.facebook.cameracore.mediapipeline.services.audio.interfaces;

/**
 * A service of the AR engine's effect service host for audio input and output of effects. The hosts of this app offer none,
 * so nothing is called on it.
 */
public interface AudioService {
}
