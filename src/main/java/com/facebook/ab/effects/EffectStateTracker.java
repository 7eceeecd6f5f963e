/*
 * Keeps the last facing, rotation and preview size events and a dirty flag raised whenever one of
 * them changes by equals. EffectPipeline feeds events in, reads all three in applyCameraParams and
 * clears dirty only after pushing them; init raises it to force a push.
 */
package com.facebook.ab.effects;

import com.facebook.videocodec.effects.renderer.events.FacingEvent;
import com.facebook.videocodec.effects.renderer.events.PreviewSizeEvent;
import com.facebook.videocodec.effects.renderer.events.RotationEvent;

public final class EffectStateTracker {

  private RotationEvent rotation;

  private PreviewSizeEvent previewSize;

  private FacingEvent facing;

  private boolean dirty;

  public final void setRotation(RotationEvent rotation) {
    // Null or equal events are ignored, so repeating an event does not mark the state dirty.
    if (rotation != null && !rotation.equals(this.rotation)) {
      this.rotation = rotation;
      dirty = true;
    }
  }

  public final void setPreviewSize(PreviewSizeEvent previewSize) {
    if (previewSize != null && !previewSize.equals(this.previewSize)) {
      this.previewSize = previewSize;
      dirty = true;
    }
  }

  public final void setFacing(FacingEvent facing) {
    if (facing != null && !facing.equals(this.facing)) {
      this.facing = facing;
      dirty = true;
    }
  }

  public final FacingEvent getFacing() {
    return facing;
  }

  public final PreviewSizeEvent getPreviewSize() {
    return previewSize;
  }

  public final RotationEvent getRotation() {
    return rotation;
  }

  public final boolean isDirty() {
    return dirty;
  }

  public final void setDirty(boolean dirty) {
    this.dirty = dirty;
  }
}
