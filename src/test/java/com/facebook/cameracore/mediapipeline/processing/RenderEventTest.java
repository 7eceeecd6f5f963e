/*
 * Checks the kind a render event takes from its event: a preview-size change is handled
 * asynchronously, a frame at once.
 */
package com.facebook.cameracore.mediapipeline.processing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.videocodec.effects.model.events.FrameEvent;
import com.facebook.videocodec.effects.pipeline.events.InputPreviewSize;

import org.junit.Test;

public class RenderEventTest {

  @Test
  public void rendererOnlyEventsGoToTheRenderThreadAndFramesAreHandledAtOnce() {
    RenderEvent event = new RenderEvent();
    event.event = new InputPreviewSize(1280, 720);
    // The kind is read after each assignment and must follow the event just set.
    assertTrue(event.kind.isAsync());

    event.event = new FrameEvent();
    assertFalse(event.kind.isAsync());
  }
}
