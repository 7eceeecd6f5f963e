/*
 * Empty interface; CameraConfigProvider holds an anonymous instance of it.
 */
package com.facebook.cameracore.camera3;

public interface ConfigListener {
}
