package com.facebook.flash.app.view.media;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.facebook.flash.common.DensityUtils;

public final class ZoomFadePageTransformer implements ViewPager.PageTransformer {

  @Override
  public final void transformPage(View page, float position) {
    // Only the page sitting between the current position and one page to the right is changed.
    // Pages outside that range keep whatever values they were last given.
    if (position >= 0 && position <= 1) {
      // Shrink and fade the outgoing page while holding it in place against the swipe.
      final float finalScale = 0.7f;

      float scale = DensityUtils.interpolate(finalScale, 1, 1 - position);
      // Alpha runs linearly from 1 at position 0 down to 0 at position 1.
      page.setAlpha(1 - position);
      page.setScaleX(scale);
      page.setScaleY(scale);

      page.setTranslationX(-position * page.getWidth());
    }
  }
}
