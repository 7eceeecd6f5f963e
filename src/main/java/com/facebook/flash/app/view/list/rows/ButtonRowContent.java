package com.facebook.flash.app.view.list.rows;

/**
 * A row with one action button whose look is set from resources.
 */
public interface ButtonRowContent {
  /** A string resource. */
  void setButtonText(int text);

  /** A drawable resource, or 0 for none. */
  void setButtonBackground(int background);

  /** A colour resource. */
  void setButtonTextColor(int color);

  void setButtonVisibility(int visibility);

  /** A drawable resource shown left of the text, or 0 for none. */
  void setButtonDrawable(int drawable);
}
