package com.facebook.flash.app.view.navigation;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;

/**
 * The toolbar at the top of the main screen's pages, inflated by {@link MainScrollingToolbar}.
 */
public class MainToolbar extends Toolbar {

  public MainToolbar(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }
}
