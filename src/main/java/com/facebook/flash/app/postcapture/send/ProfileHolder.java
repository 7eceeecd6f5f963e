/*
 * View holder wrapping the image-text button row for story post rows.
 */
package com.facebook.flash.app.postcapture.send;

import com.facebook.flash.app.view.list.rows.ImageTextButtonRow;

public final class ProfileHolder extends SendViewHolder {

  public ProfileHolder(final ImageTextButtonRow view) {
    super(view);
  }
}
