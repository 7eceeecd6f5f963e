/*
 * Answers camera capability queries from an Optic CameraFeatures and an Android Camera.CameraInfo
 * given at construction. The list queries are built on their first call and kept in fields, so
 * later calls return the same list object without reading the features again. Zoom, orientation
 * and autofocus queries read through on every call. Mode strings become enum values through
 * CameraModeMapper, and Android sizes are copied into cameracore Size objects.
 */
package com.facebook.cameracore.camera;

import android.hardware.Camera;

import com.facebook.cameracore.camera.api.CameraCapabilities;
import com.facebook.cameracore.api.FlashMode;
import com.facebook.cameracore.api.FocusMode;
import com.facebook.cameracore.api.Size;
import com.facebook.optic.CameraFeatures;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera capabilities, read lazily from the Optic camera features.
 */
public final class CameraCapabilitiesImpl implements CameraCapabilities {

  private final Camera.CameraInfo cameraInfo;
  private final CameraFeatures cameraFeatures;

  /**
   * Each field stays null until its getter first runs. The load paths always assign a non-null
   * list, so after the first call the null check no longer triggers a rebuild.
   */
  private List<FlashMode> flashModes;
  private List<FocusMode> focusModes;
  private List<Size> previewSizes;
  private List<Size> pictureSizes;
  private List<Size> videoSizes;

  public CameraCapabilitiesImpl(
      CameraFeatures cameraFeatures,
      Camera.CameraInfo cameraInfo) {
    // Both arguments are checked here because every query dereferences one of them, and a null
    // would otherwise fail later inside a getter.
    if (cameraFeatures == null || cameraInfo == null) {
      throw new IllegalArgumentException("Camera features and info must be provided");
    }
    this.cameraFeatures = cameraFeatures;
    this.cameraInfo = cameraInfo;
  }

  @Override
  public final List<FlashMode> getFlashModes() {
    if (flashModes == null) {
      loadFlashModes();
    }
    // Callers receive the cached list itself, so any change a caller makes to it is seen by every
    // later call.
    return flashModes;
  }

  @Override
  public final List<FocusMode> getFocusModes() {
    if (focusModes == null) {
      loadFocusModes();
    }
    return focusModes;
  }

  @Override
  public final List<Size> getPreviewSizes() {
    if (previewSizes == null) {
      previewSizes = toSizes(cameraFeatures.getSupportedPreviewSizes());
    }
    return previewSizes;
  }

  @Override
  public final List<Size> getPictureSizes() {
    if (pictureSizes == null) {
      pictureSizes = toSizes(cameraFeatures.getSupportedPictureSizes());
    }
    return pictureSizes;
  }

  @Override
  public final List<Size> getVideoSizes() {
    if (videoSizes == null) {
      videoSizes = toSizes(cameraFeatures.getSupportedVideoSizes());
    }
    return videoSizes;
  }

  @Override
  public final boolean isZoomSupported() {
    return cameraFeatures.isZoomSupported();
  }

  @Override
  public final int getMaxZoom() {
    return cameraFeatures.getMaxZoom();
  }

  @Override
  public final int getSensorOrientation() {
    return cameraInfo.orientation;
  }

  @Override
  public final boolean isAutoFocusSupported() {
    // Returns true only when focus areas, metering areas and autofocus are all supported. The
    // checks short-circuit, so a camera without focus areas is never asked about the other two.
    return cameraFeatures.isFocusAreaSupported()
        && cameraFeatures.isMeteringAreaSupported()
        && cameraFeatures.isAutoFocusSupported();
  }

  private void loadFlashModes() {
    final List<String> modeNames = cameraFeatures.getSupportedFlashModes();
    // A null name list gives an empty list rather than null, which also marks the cache as loaded.
    if (modeNames == null) {
      flashModes = new ArrayList<FlashMode>();
    } else {
      flashModes = new ArrayList<FlashMode>(modeNames.size());
      for (int i = 0; i < modeNames.size(); i++) {
        // For the names ["off", "red-eye", "torch"], parsing gives OFF, null and TORCH, so the
        // cached list becomes [OFF, TORCH] in source order.
        FlashMode mode = CameraModeMapper.parseFlashMode(modeNames.get(i));
        // Only add modes that are in the FlashMode enum.
        if (mode != null) {
          flashModes.add(mode);
        }
      }
    }
  }

  private void loadFocusModes() {
    final List<String> modeNames = cameraFeatures.getSupportedFocusModes();
    if (modeNames == null) {
      focusModes = new ArrayList<FocusMode>();
    } else {
      focusModes = new ArrayList<FocusMode>(modeNames.size());
      for (int i = 0; i < modeNames.size(); i++) {
        FocusMode mode = CameraModeMapper.parseFocusMode(modeNames.get(i));
        // Only add modes that are in the FocusMode enum.
        if (mode != null) {
          focusModes.add(mode);
        }
      }
    }
  }

  private static List<Size> toSizes(List<Camera.Size> systemSizes) {
    List<Size> sizes;
    // Null and empty input both produce a fresh empty list. Otherwise each Camera.Size is copied
    // by width and height, keeping its order.
    if (systemSizes == null || systemSizes.isEmpty()) {
      sizes = new ArrayList<Size>();
    } else {
      sizes = new ArrayList<Size>(systemSizes.size());
      for (int i = 0; i < systemSizes.size(); i++) {
        Camera.Size size = systemSizes.get(i);
        sizes.add(new Size(size.width, size.height));
      }
    }
    return sizes;
  }
}
