/*
 * View holder wrapping the emoji button row built for view type 4.
 */
package com.facebook.flash.app.postcapture.send;

import com.facebook.flash.app.view.list.rows.EmojiButtonRow;

public final class ContactHolder extends SendViewHolder {

  public ContactHolder(EmojiButtonRow view) {
    super(view);
  }
}
