/*
 * Pager adapter that makes a list of frame overlays loop without end. It reports Integer.MAX_VALUE
 * pages when any frame exists and maps each position to a blank page or a frame, taking the
 * position modulo the frame count plus one. instantiateItem and getFrame use the same mapping, so
 * the view at a position shows the frame that getFrame returns for it.
 */
package com.facebook.flash.app.postcapture.frame;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.flash.app.model.overlay.OverlayModel;
import com.facebook.flash.app.view.frame.FrameView;
import com.google.common.collect.ImmutableList;

import java.util.List;

public final class FramePagerAdapter extends PagerAdapter {

  private static final ViewGroup.LayoutParams LAYOUT_PARAMS =
      new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

  private final Context context;
  private List<OverlayModel> frames = ImmutableList.of();

  public FramePagerAdapter(Context context) {
    this.context = context;
  }

  public void setFrames(List<OverlayModel> frames) {
    // Replacing the list changes the modulo, so notifyDataSetChanged is needed for the pager to
    // rebuild its pages.
    this.frames = frames;

    notifyDataSetChanged();
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    // Wrap the position so the pager loops; index 0 is a blank page without a frame.
    position = position % (frames.size() + 1);

    // With three frames, positions 4 and 8 map to 0 (blank) and position 5 maps to frames[0].
    FrameView frameView;
    if (position == 0) {
      // The blank page's view is returned without being added to the container.
      frameView = new FrameView(container.getContext());
    } else {
      frameView = new FrameView(this.context);
      frameView.setLayoutParams(LAYOUT_PARAMS);
      frameView.setFrameAsset(this.frames.get(position - 1));
      container.addView(frameView);
    }
    return frameView;
  }

  public OverlayModel getFrame(int position) {
    position = position % (frames.size() + 1);
    if (position == 0) {
      // The blank page has no frame.
      return null;
    }
    return this.frames.get(position - 1);
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    if (object != container) {
      container.removeView((FrameView) object);
    }
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  @Override
  public int getCount() {
    // No frames gives no pages, so a blank page is never shown on its own.
    return frames.size() > 0 ? Integer.MAX_VALUE : 0;
  }
}
