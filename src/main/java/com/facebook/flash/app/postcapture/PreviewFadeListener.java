/*
 * Drives the feedback overlay around the preview fade: it shows the overlay as the fade starts,
 * and when the fade ends hides it, restores the tool buttons and schedules a page refresh. The
 * null checks cover a view destroyed during the animation.
 */
package com.facebook.flash.app.postcapture;

import android.view.View;
import android.view.animation.Animation;

final class PreviewFadeListener implements Animation.AnimationListener {
  final PostCaptureFragment fragment;

    PreviewFadeListener(PostCaptureFragment source) {
      this.fragment = source;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
      if (fragment.feedbackOverlay != null) {
        fragment.feedbackOverlay.setVisibility(View.GONE);
        fragment.refreshButtons();
        fragment.schedulePageRefresh();
      }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {}

    @Override
    public final void onAnimationStart(Animation animation) {
      if (fragment.feedbackOverlay != null) {
        fragment.feedbackOverlay.setVisibility(View.VISIBLE);
      }
    }
  }
