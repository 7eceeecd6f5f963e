/*
 * Deferred task that rebuilds the frames pager's pages, skipping the work once the view is
 * destroyed and the pager field is null.
 */
package com.facebook.flash.app.postcapture;

final class PagerRefreshTask implements Runnable {
  final PostCaptureFragment fragment;

    PagerRefreshTask(PostCaptureFragment source) {
      this.fragment = source;
    }

    @Override
    public final void run() {
      FramesPager pager = fragment.framesPager;
      if (pager != null) {
        pager.setupFrames();
      }
    }
  }
