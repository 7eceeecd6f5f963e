/*
 * Turns camera codes and enums into the lowercase strings kept in CameraParameters, and copies
 * per-frame filter metadata into the parameters' enabled effect lists.
 */
package com.facebook.cameracore.camera3;

import com.facebook.cameracore.api.CameraFacing;
import com.facebook.cameracore.api.FlashMode;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class CameraParamUtils {

  /**
   * Codes 1 and 3 give "landscape"; every other value, 0 and 2 included, gives "portrait".
   */
  public static String orientationToString(final int orientation) {
    return (orientation == 1
        || orientation == 3)
        ? "landscape"
        : "portrait";
  }

  /**
   * Any value other than FRONT, null included, gives "back".
   */
  public static String facingToString(final CameraFacing facing) {
    return (facing == CameraFacing.FRONT)
        ? "front"
        : "back";
  }

  /**
   * OFF and any value without its own case map to "off".
   */
  public static String flashModeToString(final FlashMode flashMode) {
    switch (flashMode) {
      case ON:
        return "on";
      case AUTO:
        return "auto";
      case TORCH:
        return "torch";
      case SOFTWARE_ON:
        return "software_on";
      default:
        return "off";
    }
  }

  /**
   * Does nothing when pp is null. Otherwise it builds two lists with one entry per stats item, in
   * order, and installs them as the enabled effect ids and types, ids first. For example, stats
   * with metadata {filter_id=5} followed by stats with null metadata give ids [5, 0] and types
   * [none, none].
   */
  public static void applyEffects(
      final ParametersProvider pp,
      final List<FrameStats> tempFrameStats) {
    if (pp != null) {
      final List<String> newEffectIds = new LinkedList<>();
      final List<String> newEffectTypes = new LinkedList<>();
      for (FrameStats newStats : tempFrameStats) {
        String filterId = "0";
        String filterType = "none";

        // Use the filter metadata when available
        final Map<String, String> metadata = newStats.metadata;
        if (metadata != null) {
          if (metadata.containsKey("filter_id")) {
            filterId = metadata.get("filter_id");
          }
          if (metadata.containsKey("filter_type")) {
            filterType = metadata.get("filter_type");
          }
        }
        newEffectIds.add(filterId);
        newEffectTypes.add(filterType);
      }
      final List<String> oldEffectIds = pp.getParameters().setEnabledEffectIds(newEffectIds);
      pp.getParameters().setEnabledEffectTypes(newEffectTypes);
      if (oldEffectIds.size() != newEffectIds.size()) {
        return;
      }
    }
  }
}
