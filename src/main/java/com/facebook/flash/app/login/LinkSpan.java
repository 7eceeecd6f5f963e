/*
 * Turns each case-insensitive match of a text inside a styled string into a bold, colored link.
 * Tapping the link sends an ACTION_VIEW intent for a fixed URI.
 */
package com.facebook.flash.app.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint({
  "BadMethodUse-android.content.Context.startActivity",
  "BadMethodUse-android.content.Intent._Constructor"
})
public final class LinkSpan extends ClickableSpan {

  private final Uri uri;
  private final int color;

  private LinkSpan(Uri uri, int color) {
    this.uri = uri;
    this.color = color;
  }

  @Override
  public final void updateDrawState(TextPaint tp) {
    // Super applies the standard link styling first, and the fixed color then overrides its link
    // color.
    super.updateDrawState(tp);
    tp.setColor(color);
    tp.setFakeBoldText(true);
  }

  @Override
  public final void onClick(View widget) {
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    widget.getContext().startActivity(intent);
  }

  // Example: linking "terms" in "Read the Terms" puts one span on characters 9 to 14.
  public static SpannableStringBuilder linkify(String linkedText, SpannableStringBuilder spanText,
      Uri uri, int color) {
    // Works on a copy, so the builder passed in keeps its own spans.
    final SpannableStringBuilder sp = new SpannableStringBuilder(spanText);
    int start;
    int end;
    String str = sp.toString();
    // linkedText becomes the pattern as given, so characters such as '.' or '+' act as regex
    // syntax. The wrapping group makes group 1 equal to the whole match.
    String myRegex = "(" + linkedText + ")";
    Matcher m = Pattern.compile(myRegex, Pattern.CASE_INSENSITIVE).matcher(str);
    while (m.find()) {
      start = m.start(1);
      end = m.end(1);
      // Each match gets its own span, and exclusive bounds keep text inserted at either edge
      // outside the link.
      sp.setSpan(new LinkSpan(uri, color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    return sp;
  }
}
