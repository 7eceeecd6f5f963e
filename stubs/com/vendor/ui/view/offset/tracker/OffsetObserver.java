// Stand-in for a vendor view-offset tracker: hears how far the soft keyboard pushes up the
// bottom of the window, in pixels.
package com.vendor.ui.view.offset.tracker;

public interface OffsetObserver {

  void setFooterMode(int newOffset);
}
