package com.facebook.flash.app.view;

import android.view.View;

/**
 * Provides access to child views based on their index in an applicable ordering.
 */
public interface ChildViewProvider {
  /**
   * @param index of the desired child View based on an applicable ordering
   */
  View getChildView(int index);
}
