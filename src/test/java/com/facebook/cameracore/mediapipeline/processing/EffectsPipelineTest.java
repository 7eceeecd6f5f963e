/*
 * Checks that only active tracking entries become capture effects, and that their filter ids are
 * what the camera parameters end up listing.
 */
package com.facebook.cameracore.mediapipeline.processing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.cameracore.camera3.CameraParamUtils;
import com.facebook.cameracore.camera3.CameraParameters;
import com.facebook.cameracore.camera3.FrameStats;
import com.facebook.cameracore.camera3.ParametersProvider;
import com.facebook.videocodec.effects.core.effect.EffectType;
import com.facebook.videocodec.effects.core.effect.TrackingData;
import com.facebook.videocodec.effects.pipeline.gl.GlObjectFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EffectsPipelineTest {

  /**
   * Builds a frame-renderer entry whose tracking data carries a filter type and the given filter
   * id, with its active flag fixed.
   */
  private static TrackingEntry entry(final boolean active, String filterId) {
    Map<String, String> info = new HashMap<>();
    info.put("filter_type", "zenrator");
    info.put("filter_id", filterId);
    final TrackingData data = new TrackingData(EffectType.FRAME_RENDERER, info);
    return new TrackingEntry() {
      @Override
      public EffectType getEffectType() {
        return EffectType.FRAME_RENDERER;
      }

      @Override
      public TrackingData getData() {
        return data;
      }

      @Override
      public boolean isActive() {
        return active;
      }
    };
  }

  @Test
  public void captureEffectsAreTheActiveProducersWithTheirFilterInfo() {
    EffectsPipeline pipeline = new EffectsPipeline(null, new GlObjectFactory());
    // One active and one inactive entry, so a count of one shows inactive entries are left out.
    pipeline.addTracking(Arrays.asList(entry(true, "mask_7"), entry(false, "mask_8")));

    List<FrameStats> effects = pipeline.getCaptureEffects();
    assertEquals(1, effects.size());
    assertTrue(effects.get(0).hasData);

    // The camera parameters then name the enabled effects.
    final CameraParameters parameters = new CameraParameters();
    // Reset first so the ids checked below come only from applyEffects.
    parameters.reset();
    CameraParamUtils.applyEffects(new ParametersProvider() {
      @Override
      public CameraParameters getParameters() {
        return parameters;
      }
    }, effects);
    // The setter's return value is used to read the ids applyEffects left, and the test expects
    // only the active entry's mask_7, not mask_8.
    assertEquals(Arrays.asList("mask_7"), parameters.setEnabledEffectIds(Arrays.asList("x")));
  }
}
