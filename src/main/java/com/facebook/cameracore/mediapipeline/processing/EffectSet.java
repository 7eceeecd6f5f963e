/*
 * Collects the output providers and tracking entries for one render group, plus a timestamp.
 * Long.MAX_VALUE in the timestamp means that none is set.
 */
package com.facebook.cameracore.mediapipeline.processing;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds surface providers, their tracking data and a timestamp.
 */
public final class EffectSet {
  private List<SurfaceProvider> effects;
  private List<TrackingEntry> trackingData;
  private long timestamp;

  public EffectSet() {
    this.effects = new ArrayList<>();
    this.trackingData = new ArrayList<>();
    this.timestamp = Long.MAX_VALUE;
  }

  public final boolean hasEffects() {
    return effects != null && !effects.isEmpty();
  }

  public final boolean hasTracking() {
    // True when at least one tracking entry reports active; an empty list gives false.
    boolean isTracking = false;
    for (int i = 0; i < trackingData.size(); ++i) {
      if (trackingData.get(i).isActive()) {
        isTracking = true;
        break;
      }
    }
    return isTracking;
  }

  public final boolean hasTimestamp() {
    return timestamp != Long.MAX_VALUE;
  }

  public final long getTimestamp() {
    return timestamp;
  }

  public final List<SurfaceProvider> getEffects() {
    return effects;
  }

  public final void addEffects(List<SurfaceProvider> effects) {
    Preconditions.checkArgument(effects != null);
    // Entries are appended without a containment check, so a provider added twice is held twice.
    for (SurfaceProvider effect : effects) {
      this.effects.add(effect);
    }
  }

  public final void removeEffects(List<SurfaceProvider> effects) {
    Preconditions.checkArgument(effects != null);
    // removeAll drops every occurrence of each given provider, including duplicates.
    this.effects.removeAll(effects);
  }

  public final List<TrackingEntry> getTrackingData() {
    return this.trackingData;
  }

  public final void setTrackingData(List<TrackingEntry> input) {
    // Entries are copied into the existing list, so later changes to the caller's list are not
    // seen; null just empties it.
    this.trackingData.clear();
    if (input != null) {
      this.trackingData.addAll(input);
    }
  }
}
