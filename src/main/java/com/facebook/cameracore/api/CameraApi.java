/*
 * Integer codes for the legacy and Camera2 APIs, chosen by CameraFactory.
 */
package com.facebook.cameracore.api;

public final class CameraApi {
    public static final int LEGACY = 1;
    public static final int CAMERA2 = 2;

    private static final int[] VALUES = new int[] {LEGACY, CAMERA2};
}
