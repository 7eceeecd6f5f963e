package com.facebook.flash.app.view.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.facebook.flash.app.emoji.EmojiCodes;

/**
 * Shows a row's emojis and streak: the emoji of every known code, followed by the streak count
 * when it is above 0.
 */
public class EmojiTextView extends TextView {

  public EmojiTextView(final Context context) {
    super(context);
  }

  public EmojiTextView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Codes without an emoji are skipped; see {@link EmojiCodes#emojiForCode(byte)}.
   */
  public void setEmoji(final int streak, final byte[] codes) {
    final StringBuilder text = new StringBuilder();
    if (codes != null) {
      for (final byte code : codes) {
        final String emoji = EmojiCodes.emojiForCode(code);
        if (emoji != null) {
          text.append(emoji);
        }
      }
    }
    if (streak > 0) {
      if (text.length() > 0) {
        text.append(' ');
      }
      text.append(streak);
    }
    setText(text);
  }
}
