package com.facebook.flash.app.view.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holds one row of a {@link ListConfig}; view is the row view that the section created.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
  public final View view;

  public ViewHolder(final View view) {
    super(view);
    this.view = view;
  }
}
