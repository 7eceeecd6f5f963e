package com.facebook.cameracore.camera3;

import java.util.Map;

/**
 * Describes an accumulation of stats for a given camera state
 */
public final class FrameStats {

  /**
   * addSample updates only the totals. hasData and metadata are left to the caller.
   */
  public boolean hasData = false;
  public Map<String, String> metadata = null;
  public long totalDuration = 0;
  public long sampleCount = 0;

  /**
   * Average duration is totalDuration / sampleCount. For example, samples of 10 and 20 give 30 / 2
   * = 15. sampleCount is 0 until the first sample.
   */
  public final void addSample(long sampleDuration) {
    totalDuration += sampleDuration;
    sampleCount += 1;
  }
}
