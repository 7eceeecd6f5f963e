/*
 * View holder for the inflated subheader layout, view type 3.
 */
package com.facebook.flash.app.postcapture.send;

import android.view.View;

public final class SubheaderHolder extends SendViewHolder {

  public SubheaderHolder(final View view) {
    super(view);
  }
}
