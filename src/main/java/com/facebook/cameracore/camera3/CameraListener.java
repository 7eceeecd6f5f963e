/*
 * Empty interface with no methods; it only names a listener type.
 */
package com.facebook.cameracore.camera3;

public interface CameraListener {
}
