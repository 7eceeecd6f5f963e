package com.facebook.flash.app.aldrin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.facebook.flash.app.webview.WebViewActivity;
import com.facebook.flash.common.LifecycleHelper;

/**
 * The app's policy pages on the web, by key ("terms", "data_policy", "help"), opened in
 * WebViewActivity, and links to them inside a text.
 */
public final class PolicyLinks {

  public static final String TERMS = "terms";
  public static final String DATA_POLICY = "data_policy";
  public static final String HELP = "help";

  private static final Uri TERMS_URI = Uri.parse("https://www.service-a.example/terms/flash");
  private static final Uri DATA_POLICY_URI = Uri.parse("https://www.service-a.example/policy/flash");

  private PolicyLinks() {}

  /** The page of a key; the help page for any key it does not know. */
  public static Uri getUri(String key) {
    if (TERMS.equals(key)) {
      return TERMS_URI;
    }
    if (DATA_POLICY.equals(key)) {
      return DATA_POLICY_URI;
    }
    return LifecycleHelper.getHelpUri();
  }

  /** Opens the page of the key in WebViewActivity, titled. */
  public static void open(Context context, String key, CharSequence title) {
    Intent intent = new Intent(context, WebViewActivity.class)
        .putExtra("url", getUri(key).toString())
        .putExtra("title", title == null ? null : title.toString());
    context.startActivity(intent);
  }

  /**
   * Makes the first occurrence of linkText in text a link, in the colour given, that opens the page
   * of the key. The text is returned.
   */
  public static SpannableStringBuilder addLink(final Context context, final String linkText,
      SpannableStringBuilder text, final String key, final int color) {
    int start = text.toString().indexOf(linkText);
    if (start < 0) {
      return text;
    }
    text.setSpan(new ClickableSpan() {
      @Override
      public void onClick(View widget) {
        open(context, key, linkText);
      }

      @Override
      public void updateDrawState(TextPaint paint) {
        super.updateDrawState(paint);
        paint.setColor(color);
      }
    }, start, start + linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    return text;
  }
}
