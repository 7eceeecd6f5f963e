package com.facebook.flash.app.view.text;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

/**
 * A text field that starts with chips ({@link Token}s) followed by the text the user types.
 *
 * <p>Each chip is its text and a separator, marked with a span. An edit that cuts into a chip,
 * such as a backspace at its end, removes the whole chip and tells the
 * {@link TokenRemovalListener}.
 */
public class TokenizedTextView extends EditText {
  private static final String SEPARATOR = ", ";

  private final List<Token> tokens = new ArrayList<Token>();
  private TokenRemovalListener removalListener;
  private boolean rebuilding;

  public TokenizedTextView(final Context context) {
    this(context, null);
  }

  public TokenizedTextView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(final Editable s) {
        if (!rebuilding) {
          removeBrokenTokens(s);
        }
      }
    });
  }

  public void setOnTokensChangedListener(final TokenRemovalListener listener) {
    removalListener = listener;
  }

  public ImmutableList<Token> getTokens() {
    return ImmutableList.copyOf(tokens);
  }

  public void addToken(final Token token) {
    tokens.add(token);
    rebuild(getUserEnteredPlainText());
  }

  /**
   * Removes the chip without telling the listener.
   */
  public void removeToken(final Token token) {
    if (tokens.remove(token)) {
      rebuild(getUserEnteredPlainText());
    }
  }

  public void removePlainTextTokens() {
    boolean removed = false;
    for (int i = tokens.size() - 1; i >= 0; i--) {
      if (tokens.get(i) instanceof PlainTextToken) {
        tokens.remove(i);
        removed = true;
      }
    }
    if (removed) {
      rebuild(getUserEnteredPlainText());
    }
  }

  /**
   * The text after the last chip.
   */
  public CharSequence getUserEnteredPlainText() {
    final Editable text = getText();
    final TokenSpan[] spans = text.getSpans(0, text.length(), TokenSpan.class);
    int end = 0;
    for (final TokenSpan span : spans) {
      end = Math.max(end, text.getSpanEnd(span));
    }
    return text.subSequence(end, text.length()).toString();
  }

  public void clearUserEnteredText() {
    rebuild("");
  }

  /**
   * Finds the chips whose text an edit changed, drops them and lays the field out again.
   */
  final void removeBrokenTokens(final Editable text) {
    final List<Token> removed = new ArrayList<Token>();
    for (final Token token : tokens) {
      final TokenSpan span = findSpan(text, token);
      if (span == null
          || !text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString()
              .equals(token.getText() + SEPARATOR)) {
        removed.add(token);
      }
    }
    if (removed.isEmpty()) {
      return;
    }
    tokens.removeAll(removed);
    rebuild(getUserEnteredPlainText());
    if (removalListener != null) {
      for (final Token token : removed) {
        removalListener.onTokenRemoved(token);
      }
    }
  }

  private static TokenSpan findSpan(final Editable text, final Token token) {
    for (final TokenSpan span : text.getSpans(0, text.length(), TokenSpan.class)) {
      if (span.token == token) {
        return span;
      }
    }
    return null;
  }

  private void rebuild(final CharSequence userText) {
    final SpannableStringBuilder builder = new SpannableStringBuilder();
    for (final Token token : tokens) {
      final int start = builder.length();
      builder.append(token.getText()).append(SEPARATOR);
      builder.setSpan(
          new TokenSpan(token), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    builder.append(userText);
    rebuilding = true;
    try {
      setText(builder);
      setSelection(length());
    } finally {
      rebuilding = false;
    }
  }

  /**
   * Marks the text of one chip and gives it a light background.
   */
  static final class TokenSpan extends BackgroundColorSpan {
    final Token token;

    TokenSpan(final Token token) {
      super(Color.argb(40, 0, 0, 0));
      this.token = token;
    }
  }
}
