package com.facebook.flash.app.view.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A clickable count of a story's views, such as "3 views".
 */
public class ViewCountButton extends TextView {

  public ViewCountButton(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    setClickable(true);
    setGravity(Gravity.CENTER_VERTICAL);
  }
}
