/*
 * Builds first-use hint views. The caption and frames hints share one full-screen TextView recipe:
 * HTML text from a string resource on a rounded background, in black at a dimension-based size.
 * The story hint is a TooltipBuilder with a bold title and a body split across two lines.
 */
package com.facebook.flash.app.postcapture;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.flash.app.view.TooltipBuilder;

public final class NuxViews {

  public static View createCaptionNux(Context context) {
    return createNuxView(context, R.string.caption_nux);
  }

  public static View createFramesNux(Context context) {
    return createNuxView(context, R.string.frames_nux);
  }

  private static View createNuxView(Context context, int stringResource) {
    TextView textView = new TextView(context);
    textView.setLayoutParams(MediaCanvas.LAYOUTPARAMS_FULLSCREEN);

    Resources resources = context.getResources();
    // Html.fromHtml turns the markup in the string resource into styled text before it is set.
    CharSequence nuxText = Html.fromHtml(resources.getString(stringResource));
    textView.setText(nuxText);

    Drawable background = resources.getDrawable(R.drawable.rounded_rect_nux_background);
    textView.setBackground(background);

    // getDimension already returns pixels for the current density, so COMPLEX_UNIT_PX stops the
    // size from being scaled a second time.
    float textSize = context.getResources().getDimension(R.dimen.nux_text_size);
    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

    textView.setTextColor(Color.BLACK);

    return textView;
  }

  /**
   * Platform line separator, used to join the two halves of the story hint body.
   */
  private static final String lineSeparator = System.getProperty("line.separator");

  public static TooltipBuilder createStoryNux(Context context) {
    TooltipBuilder builder = new TooltipBuilder(LayoutInflater.from(context));
    String string = context.getString(R.string.add_to_story_nux);
    // Breaks the text into two lines at the first space in its second half.
    int middleSpaceIndex = string.indexOf(' ', string.length() / 2);
    // The string needs a space at or after its midpoint; otherwise indexOf gives -1 and substring
    // throws. Example: a 20-character text searches from index 10, so a space at index 13 gives
    // the first 13 characters on line one and the rest, starting with that space, on line two.
    String middleDescriptor = string.substring(0, middleSpaceIndex);
    String bottomDescriptor = string.substring(middleSpaceIndex, string.length());
    // The title comes from its own string resource and is drawn with the bold default typeface set
    // next.
    String topDescriptor = context.getString(R.string.story_nux_title);
    builder.setTitle(topDescriptor);
    builder.setTypeface(Typeface.DEFAULT_BOLD);
    builder.setSecondaryTitle(middleDescriptor + lineSeparator + bottomDescriptor);

    return builder;
  }

}
