/*
 * Declares an empty final class with no fields or methods.
 */
package com.facebook.flash.app.camera.capture;

public final class CaptureMarker {}
