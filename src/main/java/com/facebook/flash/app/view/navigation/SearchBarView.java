package com.facebook.flash.app.view.navigation;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.facebook.flash.app.view.text.SimpleTextWatcher;
import com.facebook.flash.common.KeyboardUtil;

/**
 * A one-line search field for a toolbar. The search is open while it holds text or has focus, and
 * every change of the text is passed to the {@link TextChangeListener}.
 */
public class SearchBarView extends FrameLayout {
  private final EditText input;
  private TextChangeListener listener;

  public SearchBarView(final Context context) {
    super(context);
    input = new EditText(context);
    input.setSingleLine(true);
    input.setHint(android.R.string.search_go);
    input.setBackground(null);
    addView(input, new LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        Gravity.CENTER_VERTICAL));
    input.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(final Editable s) {
        if (listener != null) {
          listener.onTextChanged(s.toString());
        }
      }
    });
  }

  public void setOnTextChangedListener(final TextChangeListener listener) {
    this.listener = listener;
  }

  public Editable getText() {
    return input.getText();
  }

  public boolean isSearchOpen() {
    return input.hasFocus() || input.length() > 0;
  }

  /**
   * Clears the text, which the listener is told of, drops the focus and hides the keyboard.
   */
  public void closeSearch() {
    input.setText("");
    input.clearFocus();
    KeyboardUtil.hideKeyboard(input);
  }
}
