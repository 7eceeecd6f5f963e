package com.facebook.cameracore.mediapipeline.services.locale.interfaces;

/**
 * A service of the AR engine's effect service host for the user's locale. The hosts of this app offer none,
 * so nothing is called on it.
 */
public interface LocaleService {
}
