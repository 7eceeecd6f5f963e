/*
 * Wraps an EditGroupFooter as the item view at the adapter's last position.
 */
package com.facebook.flash.app.chat.editgroup;

import android.support.v7.widget.RecyclerView;

public final class EditGroupFooterViewHolder extends RecyclerView.ViewHolder {

  public EditGroupFooterViewHolder(EditGroupFooter footer) {
    super(footer);
  }
}
