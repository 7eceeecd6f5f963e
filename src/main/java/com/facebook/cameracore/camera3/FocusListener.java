/*
 * Empty interface with no methods, used only as a type.
 */
package com.facebook.cameracore.camera3;

public interface FocusListener {
}
