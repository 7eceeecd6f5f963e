/*
 * Shows a single letter as a section header in a contact list. The constructor applies the
 * ContactLetterHeader text style and sets left, top and bottom padding from dimension resources,
 * with no right padding.
 */
package com.facebook.flash.app.view.list.rows;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.widget.TextViewCompat;
import android.widget.TextView;

import com.facebook.R;

public final class ContactLetterHeaderView extends TextView {

  public ContactLetterHeaderView(Context context) {
    super(context, null, R.style.ContactLetterHeader);
    // Applies the text appearance directly, so the style's text settings take effect on the view.
    TextViewCompat.setTextAppearance(this, R.style.ContactLetterHeader);

    Resources res = getResources();
    setPadding(
        res.getDimensionPixelSize(R.dimen.send_letter_header_margin_left),
        res.getDimensionPixelSize(R.dimen.send_letter_header_margin_top),
        0,
        res.getDimensionPixelSize(R.dimen.send_letter_header_margin_bot));
  }

  public final void setLetter(String letter) {
    setText(letter);
  }
}
