/*
 * Checks that applying an effect through the effect manager attaches the filter with frame input,
 * and that applying an effect with no settings detaches it again. The pipeline runs its work on a
 * direct executor, so each step has happened by the time the next line runs. A status listener
 * records attach and detach events and the input types given at attach.
 */
package com.facebook.cameracore.mediapipeline.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.ab.effects.EffectHostListener;
import com.facebook.ab.effects.EffectPipeline;
import com.facebook.ab.effects.EffectSettingsBuilder;
import com.facebook.ab.effects.ZenratorEffect;
import com.facebook.cameracore.mediapipeline.arengineservices.interfaces.EffectServiceHost;
import com.facebook.cameracore.mediapipeline.arengineservices.interfaces.EffectServiceHostFactory;
import com.facebook.cameracore.session.EffectManager;
import com.facebook.videocodec.effects.model.base.Effect;
import com.facebook.videocodec.effects.model.base.EffectStatus;
import com.facebook.videocodec.effects.model.base.EffectStatusListener;
import com.facebook.videocodec.effects.pipeline.api.EffectEventType;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.ArrayList;
import java.util.List;

import me.zenrator.sdk.android.util.DisplayInfo;
import me.zenrator.sdk.android.util.RendererConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EffectFilterTest {

  @Test
  public void anAppliedMaskAttachesTheFilterToTheCameraInputsAndClearingDetachesIt() {
    EffectPipeline pipeline = new EffectPipeline(
        MoreExecutors.directExecutor(),
        RuntimeEnvironment.getApplication(),
        new EffectHostListener() {},
        new RendererConfig(new DisplayInfo(720, 1280, 2f, 320)),
        new EffectServiceHostFactory() {
          @Override
          public EffectServiceHost createEffectServiceHost() {
            // Fails the test if applying an effect ever asks for a service host.
            throw new AssertionError("No service host is needed to apply an effect");
          }
        });
    EffectFilter filter = new EffectFilter(pipeline);
    final List<String> events = new ArrayList<>();
    final List<EffectEventType> inputs = new ArrayList<>();
    filter.bindEffectListener(new EffectStatusListener() {
      @Override
      public void onEffectAttached(Effect effect, EffectStatus status) {
        events.add("attached");
        inputs.addAll(status.getEventTypes());
      }

      @Override
      public void onEffectDetached(Effect effect, EffectStatus status) {
        events.add("detached");
      }
    });
    EffectManager manager = new EffectManager();
    // The filter gets the manager's event bus before any effect is applied, so it is in place for
    // the first applyEffect.
    filter.setEventBus(manager.getEventBus());

    manager.applyEffect(new ZenratorEffect(new EffectSettingsBuilder().setEffectTag("mask_7").build()), pipeline);
    assertTrue(filter.isActive());
    // The attach must include frame input among its event types.
    assertTrue(inputs.contains(EffectEventType.INPUT_FRAME));
    // The metadata's filter_id is expected to be 0, not the effect tag mask_7.
    assertEquals("0", filter.getData().getMetadata().get("filter_id"));

    // An effect with null settings clears the current one, giving exactly one attach followed by
    // one detach.
    manager.applyEffect(new ZenratorEffect(null), pipeline);
    assertEquals(java.util.Arrays.asList("attached", "detached"), events);
  }
}
