/*
 * View holder for the inflated nux layout row, view type 0.
 */
package com.facebook.flash.app.postcapture.send;

import android.view.View;

public final class NuxHolder extends SendViewHolder {

  public NuxHolder(final View view) {
    super(view);
  }
}
