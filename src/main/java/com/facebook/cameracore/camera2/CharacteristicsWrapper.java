/*
 * Answers each capability query by reading keys from one CameraCharacteristics at the time of the
 * call. The one exception is focus modes, which are mapped once and then cached. Preview, picture
 * and video sizes all come from the stream configuration map as new lists of cameracore sizes.
 * Zoom, stabilization, sensitivity and exposure compensation are derived from their own keys, and
 * a missing key gives zero, an empty list or a false answer.
 */
package com.facebook.cameracore.camera2;

import android.annotation.TargetApi;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Range;
import android.util.Rational;

import com.facebook.cameracore.api.CameraCapabilities;
import com.facebook.cameracore.api.FlashMode;
import com.facebook.cameracore.api.FocusMode;
import com.facebook.cameracore.api.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * The capabilities of a Camera2 device, read from its characteristics. Keys the device does not
 * report count as unsupported.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
final class CharacteristicsWrapper implements CameraCapabilities {
  private final CameraCharacteristics characteristics;
  /**
   * Null until the first getFocusModes call fills it. Later calls return this same list object.
   */
  private List<FocusMode> focusModes;

  CharacteristicsWrapper(CameraCharacteristics characteristics) {
    this.characteristics = characteristics;
  }

  /** OFF always; with a flash unit also ON, AUTO and TORCH. */
  @Override
  public final List<FlashMode> getFlashModes() {
    // A new list on each call, and OFF is always its first entry.
    List<FlashMode> modes = new ArrayList<>();
    modes.add(FlashMode.OFF);
    Boolean flash = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
    if (flash != null && flash) {
      modes.add(FlashMode.ON);
      modes.add(FlashMode.AUTO);
      modes.add(FlashMode.TORCH);
    }
    return modes;
  }

  @Override
  public final List<FocusMode> getFocusModes() {
    // The auto-focus modes are read and mapped only once per wrapper.
    if (focusModes == null) {
      List<FocusMode> modes = new ArrayList<>();
      int[] afModes = characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
      if (afModes != null) {
        // AF values that toFocusMode has no case for map to null and are dropped, so the list can
        // be shorter than the device's array.
        for (int afMode : afModes) {
          FocusMode mode = toFocusMode(afMode);
          if (mode != null) {
            modes.add(mode);
          }
        }
      }
      focusModes = modes;
    }
    return focusModes;
  }

  /** The focus modes the auto-focus control offers. */
  final List<FocusMode> getAfModes() {
    return getFocusModes();
  }

  private static FocusMode toFocusMode(int afMode) {
    switch (afMode) {
      case CameraMetadata.CONTROL_AF_MODE_AUTO:
        return FocusMode.AUTO;
      case CameraMetadata.CONTROL_AF_MODE_MACRO:
        return FocusMode.MACRO;
      case CameraMetadata.CONTROL_AF_MODE_EDOF:
        return FocusMode.EXTENDED_DOF;
      case CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE:
        return FocusMode.CONTINUOUS_PICTURE;
      case CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO:
        return FocusMode.CONTINUOUS_VIDEO;
      default:
        return null;
    }
  }

  @Override
  public final List<Size> getPreviewSizes() {
    StreamConfigurationMap map = streamMap();
    // Preview sizes are the sizes the device can output to a SurfaceTexture. Without a stream map
    // the list is empty.
    return map == null ? new ArrayList<Size>() : toSizes(map.getOutputSizes(SurfaceTexture.class));
  }

  @Override
  public final List<Size> getPictureSizes() {
    StreamConfigurationMap map = streamMap();
    // Picture sizes are the device's JPEG output sizes.
    return map == null ? new ArrayList<Size>() : toSizes(map.getOutputSizes(ImageFormat.JPEG));
  }

  @Override
  public final List<Size> getVideoSizes() {
    StreamConfigurationMap map = streamMap();
    // Video sizes are the sizes the device can output to a MediaRecorder.
    return map == null ? new ArrayList<Size>() : toSizes(map.getOutputSizes(MediaRecorder.class));
  }

  private StreamConfigurationMap streamMap() {
    return characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
  }

  /**
   * Copies each platform size into a cameracore Size in order. A null array gives an empty list.
   */
  private static List<Size> toSizes(android.util.Size[] sizes) {
    List<Size> result = new ArrayList<>();
    if (sizes != null) {
      for (android.util.Size size : sizes) {
        result.add(new Size(size.getWidth(), size.getHeight()));
      }
    }
    return result;
  }

  @Override
  public final boolean isZoomSupported() {
    // True only when the maximum digital zoom is above 1.0x. For example, 4.0 gives level 40 and
    // is supported, while 1.0 gives 10 and is not.
    return getMaxZoom() > 10;
  }

  /** Zoom levels are tenths of a zoom factor, as ZoomState counts them. */
  @Override
  public final int getMaxZoom() {
    Float maxZoom = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
    // The cast truncates, so a maximum of 2.55 becomes level 25. A missing key gives 0.
    return maxZoom == null ? 0 : (int) (10 * maxZoom);
  }

  @Override
  public final int getMinZoom() {
    // Level 0 is the unzoomed image.
    return 0;
  }

  @Override
  public final int getSensorOrientation() {
    Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
    return orientation == null ? 0 : orientation;
  }

  @Override
  public final boolean isAutoFocusSupported() {
    // Only the plain AUTO mode counts; a device that offers only continuous modes reports false.
    return getFocusModes().contains(FocusMode.AUTO);
  }

  final boolean hasSensorSensitivity() {
    // The sensitivity key is present exactly when getSensitivityRange returns non-null.
    return characteristics.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE) != null;
  }

  final Range<Integer> getSensitivityRange() {
    return characteristics.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE);
  }

  /** Optical stabilization when the lens offers it, else video stabilization, else none. */
  final int getStabilizationType() {
    int[] optical = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION);
    // Optical is checked first, so a device with both kinds reports OPTICAL.
    if (contains(optical, CameraMetadata.LENS_OPTICAL_STABILIZATION_MODE_ON)) {
      return StabilizationType.OPTICAL;
    }
    int[] video = characteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES);
    if (contains(video, CameraMetadata.CONTROL_VIDEO_STABILIZATION_MODE_ON)) {
      return StabilizationType.VIDEO;
    }
    return StabilizationType.NONE;
  }

  /**
   * A null array contains nothing.
   */
  private static boolean contains(int[] values, int value) {
    if (values != null) {
      for (int v : values) {
        if (v == value) {
          return true;
        }
      }
    }
    return false;
  }

  final boolean supportsExposureCompensation() {
    Range<Integer> range = getExposureCompensationRange();
    // Needs a reported range, a positive step and a range other than [0, 0]. For example, a range
    // of -12..12 with a step of 1/6 EV passes.
    return range != null && getExposureCompensationStep() > 0
        && (range.getLower() != 0 || range.getUpper() != 0);
  }

  final Range<Integer> getExposureCompensationRange() {
    return characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
  }

  /** EV per compensation step. */
  final float getExposureCompensationStep() {
    Rational step = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP);
    // For example, a step of 1/3 gives about 0.333 EV. A missing step gives 0, which makes
    // supportsExposureCompensation false.
    return step == null ? 0f : step.floatValue();
  }
}
