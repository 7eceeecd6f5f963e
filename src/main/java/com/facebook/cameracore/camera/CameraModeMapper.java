package com.facebook.cameracore.camera;

import com.facebook.cameracore.api.CameraCapabilities;
import com.facebook.cameracore.api.FlashMode;
import com.facebook.cameracore.api.FocusMode;
import com.facebook.optic.CameraParameters;
import com.facebook.optic.OpticCamera;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps between cameracore mode enums and Android camera mode strings.
 */
public final class CameraModeMapper {
  
  /**
   * The two focus maps are filled in the static block below, so they are complete before any
   * public method can run.
   */
  private static final Map<String, FocusMode> focusModeByName =
      new HashMap<String, FocusMode>();
  private static final Map<FocusMode, String> focusNameByMode =
      new HashMap<FocusMode, String>();
  
  private static final Map<String, FlashMode> flashModeByName;
  private static final Map<FlashMode, String> flashNameByMode;
  
  static {
    focusModeByName.put("auto", FocusMode.AUTO);
    focusModeByName.put("macro", FocusMode.MACRO);
    focusModeByName.put("edof", FocusMode.EXTENDED_DOF);
    focusModeByName.put("continuous-picture", FocusMode.CONTINUOUS_PICTURE);
    focusModeByName.put("continuous-video", FocusMode.CONTINUOUS_VIDEO);
    // The reverse map is built from the forward map, so each enum value must appear under only one
    // name. With two names for one mode, the name returned would depend on HashMap order.
    for (Map.Entry<String, FocusMode> entry : focusModeByName.entrySet()) {
      focusNameByMode.put(entry.getValue(), entry.getKey());
    }

    flashModeByName = new HashMap<String, FlashMode>();
    flashNameByMode = new HashMap<FlashMode, String>();
    flashModeByName.put("off", FlashMode.OFF);
    // "auto" is also a focus name, but the focus and flash tables are separate, so the two never
    // clash.
    flashModeByName.put("auto", FlashMode.AUTO);
    flashModeByName.put("on", FlashMode.ON);
    flashModeByName.put("torch", FlashMode.TORCH);
    for (Map.Entry<String, FlashMode> entry : flashModeByName.entrySet()) {
      flashNameByMode.put(entry.getValue(), entry.getKey());
    }
  }
  
  /**
   * Parse a focus mode string to FocusMode enum.
   */
  public static FocusMode parseFocusMode(String name) {
    // Returns null for a name with no entry, including null and vendor-specific modes, so callers
    // must check for null.
    return focusModeByName.get(name);
  }
  
  /**
   * Get the string name for a FocusMode enum value.
   */
  public static String focusModeName(FocusMode mode) {
    return focusNameByMode.get(mode);
  }
  
  /**
   * Parse a flash mode string to FlashMode enum.
   */
  public static FlashMode parseFlashMode(String name) {
    return flashModeByName.get(name);
  }

  /**
   * Get the string name for a FlashMode enum value.
   */
  public static String flashModeName(FlashMode mode) {
    return flashNameByMode.get(mode);
  }

  /**
   * The capabilities of the open Optic camera, read from its parameters.
   */
  public static CameraCapabilities getCaps(CameraParameters params) {
    return new CameraCapabilitiesImpl(params.getFeatures(), OpticCamera.getInstance().getCameraInfo());
  }
}
