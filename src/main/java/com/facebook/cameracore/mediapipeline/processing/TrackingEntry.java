package com.facebook.cameracore.mediapipeline.processing;

import com.facebook.videocodec.effects.core.effect.EffectType;
import com.facebook.videocodec.effects.core.effect.TrackingData;

/**
 * An effect producer as the pipeline tracks it: its kind, what it reports, and whether it has an
 * effect now. Groups with an active entry render through the EffectsPipeline.
 */
public interface TrackingEntry {
  EffectType getEffectType();

  TrackingData getData();

  boolean isActive();
}
