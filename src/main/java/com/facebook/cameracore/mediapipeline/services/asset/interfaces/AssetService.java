package com.facebook.cameracore.mediapipeline.services.asset.interfaces;

/**
 * A service of the AR engine's effect service host for effect assets. The hosts of this app offer none,
 * so nothing is called on it.
 */
public interface AssetService {
}
