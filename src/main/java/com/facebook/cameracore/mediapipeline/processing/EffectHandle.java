package com.facebook.cameracore.mediapipeline.processing;

import com.facebook.videocodec.effects.common.EffectStateListener;
import com.facebook.videocodec.effects.model.base.EffectStatusListener;

/**
 * An effect pipeline plugged into the capture controller. It reports its effect attaching and
 * detaching, and changes of the effects it has; getService is the pipeline behind it.
 */
public interface EffectHandle extends TrackingEntry {
  void bindEffectListener(EffectStatusListener listener);

  void setEffectStateListener(EffectStateListener listener);

  Object getService();

  @Override
  boolean isActive();
}
