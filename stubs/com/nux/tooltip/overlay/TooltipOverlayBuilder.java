// Stand-in for the NUX tooltip overlay library (com.nux.tooltip), which no registry serves:
// builds a TooltipOverlay pointing at an anchor view.
package com.nux.tooltip.overlay;

import android.view.View;

public final class TooltipOverlayBuilder {
  private View anchor;
  private TooltipContent content;

  private TooltipOverlayBuilder() {
  }

  public static TooltipOverlayBuilder newBuilder() {
    return new TooltipOverlayBuilder();
  }

  public TooltipOverlayBuilder setAnchor(final View anchor) {
    this.anchor = anchor;
    return this;
  }

  public TooltipOverlayBuilder setContent(final TooltipContent content) {
    this.content = content;
    return this;
  }

  public TooltipOverlay build() {
    if (anchor == null || content == null) {
      throw new IllegalStateException("A tooltip needs an anchor and content");
    }
    return new TooltipOverlay(anchor, content);
  }
}
