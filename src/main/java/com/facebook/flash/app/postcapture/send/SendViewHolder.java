/*
 * Common base holder, so the adapter can bind every row kind by type.
 */
package com.facebook.flash.app.postcapture.send;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SendViewHolder extends RecyclerView.ViewHolder {

  public SendViewHolder(final View view) {
    super(view);
  }
}
