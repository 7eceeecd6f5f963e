/*
 * Runs after the sticker picker's hide animation, detaching the picker from the root container and
 * clearing the field so showStickers builds a fresh one.
 */
package com.facebook.flash.app.postcapture;

final class StickerOverlayRemover implements Runnable {
  final PostCaptureFragment fragment;

    StickerOverlayRemover(PostCaptureFragment source) {
      this.fragment = source;
    }

    @Override
    public final void run() {
      if (fragment.getRootContainer() != null) {
        fragment.getRootContainer().removeView(fragment.stickerOverlay);
        fragment.stickerOverlay = null;
      }
    }
  }
