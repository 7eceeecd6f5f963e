// Stand-in for the NUX tooltip overlay library (com.nux.tooltip), which no registry serves: shows
// the content in a layer over the anchor's window, above the anchor when there is room and below
// it otherwise, with the content's arrow over the anchor's centre. The layer lets touches through.
package com.nux.tooltip.overlay;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class TooltipOverlay {
  /** Width of a tooltip's arrow, in dp. */
  public static final int ARROW_WIDTH_DP = 26;

  private final View anchor;
  private final TooltipContent content;
  private FrameLayout layer;

  TooltipOverlay(final View anchor, final TooltipContent content) {
    this.anchor = anchor;
    this.content = content;
  }

  public void show() {
    if (layer != null || !(anchor.getRootView() instanceof ViewGroup)) {
      return;
    }
    final ViewGroup root = (ViewGroup) anchor.getRootView();
    final int[] rootLocation = new int[2];
    root.getLocationInWindow(rootLocation);
    final int[] anchorLocation = new int[2];
    anchor.getLocationInWindow(anchorLocation);
    final int anchorLeft = anchorLocation[0] - rootLocation[0];
    final int anchorTop = anchorLocation[1] - rootLocation[1];

    final int[] size = content.measure();
    final int position = anchorTop - size[1] >= 0 ? TooltipContent.ABOVE : TooltipContent.BELOW;
    final View view = content.getView(position);
    // Arrows are ARROW_WIDTH_DP wide, so the arrow's centre is half that right of its left edge.
    final int arrowCentre = content.getArrowOffset()
        + Math.round(ARROW_WIDTH_DP * anchor.getResources().getDisplayMetrics().density / 2f);
    int left = anchorLeft + anchor.getWidth() / 2 - arrowCentre;
    left = Math.max(0, Math.min(left, root.getWidth() - size[0]));
    final int top = position == TooltipContent.ABOVE
        ? anchorTop - size[1]
        : anchorTop + anchor.getHeight();

    layer = new FrameLayout(anchor.getContext());
    final FrameLayout.LayoutParams params =
        new FrameLayout.LayoutParams(size[0], size[1]);
    params.leftMargin = left;
    params.topMargin = Math.max(0, top);
    if (view.getParent() instanceof ViewGroup) {
      ((ViewGroup) view.getParent()).removeView(view);
    }
    layer.addView(view, params);
    root.addView(layer, new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
  }

  public void dismiss() {
    if (layer != null) {
      if (layer.getParent() instanceof ViewGroup) {
        ((ViewGroup) layer.getParent()).removeView(layer);
      }
      layer.removeAllViews();
      layer = null;
    }
  }
}
