/*
 * Plain RecyclerView holder that only wraps a row view; LabelAdapter uses it for its TextView
 * rows.
 */
package com.facebook.flash.app.view.media;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class LabelViewHolder extends RecyclerView.ViewHolder {

  public LabelViewHolder(final View itemView) {
    super(itemView);
  }
}
