/*
 * Focus behaviours that a camera can be asked to use.
 */
package com.facebook.cameracore.api;

public enum FocusMode {
    AUTO,
    MACRO,
    EXTENDED_DOF,
    CONTINUOUS_PICTURE,
    CONTINUOUS_VIDEO
}
