/*
 * Adds access to the effect source to a surface provider.
 */
package com.facebook.cameracore.mediapipeline.processing;

import com.facebook.videocodec.effects.common.EffectSource;

public interface EffectProvider extends SurfaceProvider {

  EffectSource getEffectSource();
}
