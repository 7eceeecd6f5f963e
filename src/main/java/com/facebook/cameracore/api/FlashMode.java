/*
 * Flash settings that a camera can be asked to use.
 */
package com.facebook.cameracore.api;

public enum FlashMode {
    OFF,
    AUTO,
    ON,
    TORCH,
    SOFTWARE_ON
}
