/*
 * View holder wrapping the two-button image-text row for public story channel rows.
 */
package com.facebook.flash.app.postcapture.send;

import com.facebook.flash.app.view.list.rows.ImageTextTwoButtonRow;

public final class StoryChannelHolder extends SendViewHolder {

  public StoryChannelHolder(final ImageTextTwoButtonRow view) {
    super(view);
  }
}
