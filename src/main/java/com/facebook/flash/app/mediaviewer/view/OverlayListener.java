package com.facebook.flash.app.mediaviewer.view;

/**
 * Told by the pager when media was appended to it, so the screen can show the new pages.
 */
public interface OverlayListener {
  void onMediaAppended();
}
