package com.facebook.cameracore.mediapipeline.services.identity.interfaces;

/**
 * A service of the AR engine's effect service host for the user's identity. The hosts of this app offer none,
 * so nothing is called on it.
 */
public interface IdentityService {
}
