package com.facebook.cameracore.mediapipeline.services.uicontrol.interfaces;

/**
 * A service of the AR engine's effect service host for UI controls inside effects. The hosts of this app offer none,
 * so nothing is called on it.
 */
public interface UIControlService {
}
