package com.facebook.flash.app.postcapture;

/**
 * The tool mode of the post-capture screen; only one is active at a time. NONE leaves every tool
 * closed, so frames can be paged and items moved.
 */
final class CaptureMode {
  static final int NONE = 0;
  static final int DRAW = 1;
  static final int WRITE = 2;
  static final int STICKERS = 3;

  private CaptureMode() {}
}
