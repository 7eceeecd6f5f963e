/*
 * When the user swipes to another frame page, clears any stitched or saved media through
 * resetMedia and logs the new selection.
 */
package com.facebook.flash.app.postcapture;

import android.support.v4.view.ViewPager;

final class PagerPageListener extends ViewPager.SimpleOnPageChangeListener {
  final PostCaptureFragment fragment;

    PagerPageListener(PostCaptureFragment source) {
      this.fragment = source;
    }

    @Override
    public final void onPageSelected(int page) {
      fragment.resetMedia();
      fragment.logPageChange();
    }
  }
