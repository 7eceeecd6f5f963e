package com.facebook.flash.app.view.frame;

import android.content.Context;
import android.graphics.Canvas;

import com.facebook.flash.app.model.overlay.OverlayHost;
import com.facebook.flash.app.model.overlay.OverlayModel;
import com.facebook.flash.app.view.DraweeControllerView;

/**
 * One page of the frames pager: draws its frame overlay over the whole page. The frame is hosted
 * here, so it can load its images through this view's drawee holders.
 */
public class FrameView extends DraweeControllerView implements OverlayHost {
  private OverlayModel frame;

  public FrameView(final Context context) {
    super(context);
  }

  public void setFrameAsset(final OverlayModel frame) {
    this.frame = frame;
    frame.setView(this);
    invalidate();
  }

  @Override
  protected void onDraw(final Canvas canvas) {
    super.onDraw(canvas);
    if (frame != null) {
      frame.draw(canvas);
    }
  }
}
