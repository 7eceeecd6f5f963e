package com.facebook.cameracore.mediapipeline.services.httpclient.interfaces;

/**
 * A service of the AR engine's effect service host for HTTP requests. The hosts of this app offer none,
 * so nothing is called on it.
 */
public interface HttpClientService {
}
