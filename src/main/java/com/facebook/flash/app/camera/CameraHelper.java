/*
 * Declares an empty final class with no members or behavior.
 */
package com.facebook.flash.app.camera;

public final class CameraHelper {

}
