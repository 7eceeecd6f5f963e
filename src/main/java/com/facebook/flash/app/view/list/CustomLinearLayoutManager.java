package com.facebook.flash.app.view.list;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical LinearLayoutManager for lists whose sections report changes as whole-list refreshes,
 * which give predictive item animations nothing to work with, so it runs none.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

  public CustomLinearLayoutManager(final Context context) {
    super(context);
  }

  @Override
  public boolean supportsPredictiveItemAnimations() {
    return false;
  }
}
