package com.facebook.flash.app.view;

import android.view.View;

/**
 * {@link TranslationStrategy} that works by directly positioning the views.
 */
public final class TranslationPositioner
    implements TranslationStrategy {
  /**
   * Updates the view's translationX property directly with the given value.
   *
   * @param view {@link View} whose translation should be updated.
   * @param position the view's position
   * @param translationX the x translation to set.
   */
  @Override
  public final void translateX(final View view, final int position, final int translationX) {
    // The position argument is not used here; the int translation is widened to a float.
    view.setTranslationX(translationX);
  }

  @Override
  public final void translateY(final View view, final int position, final int translationY) {
    view.setTranslationY(translationY);
  }
}
