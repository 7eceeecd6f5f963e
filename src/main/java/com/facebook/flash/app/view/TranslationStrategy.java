/*
 * Contract for moving a view horizontally or vertically by an integer translation, given its
 * position.
 */
package com.facebook.flash.app.view;

import android.view.View;

/**
 * Strategy for translating views.
 */
public interface TranslationStrategy {
  void translateX(View view, int position, int translationX);
  void translateY(View view, int position, int translationY);
}
