// Stand-in for the NUX tooltip overlay library (com.nux.tooltip), which no registry serves: the
// content of a tooltip, which supplies its view for a side of the anchor.
package com.nux.tooltip.overlay;

import android.view.View;

public interface TooltipContent {
  /** The tooltip shows above its anchor, with its arrow at the bottom. */
  int ABOVE = 1;
  /** The tooltip shows below its anchor, with its arrow at the top. */
  int BELOW = 2;

  /** The natural size of the content, {width, height}. */
  int[] measure();

  /** The content view for {@link #ABOVE} or {@link #BELOW}. */
  View getView(int position);

  /** Distance from the content's left edge to the left edge of its arrow. */
  int getArrowOffset();
}
