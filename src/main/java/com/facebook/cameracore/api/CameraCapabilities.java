/*
 * Read-only view of what a camera supports: flash and focus modes, preview, picture and video
 * sizes, zoom range, sensor orientation and autofocus.
 */
package com.facebook.cameracore.api;

import java.util.List;

public interface CameraCapabilities {
    List<FlashMode> getFlashModes();

    List<FocusMode> getFocusModes();

    List<Size> getPreviewSizes();

    List<Size> getPictureSizes();

    List<Size> getVideoSizes();

    boolean isZoomSupported();

    int getMaxZoom();

    int getMinZoom();

    int getSensorOrientation();

    boolean isAutoFocusSupported();
}
