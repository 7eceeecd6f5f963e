package com.facebook.flash.app.view.text;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher with empty callbacks, to override only the ones needed.
 */
public abstract class SimpleTextWatcher implements TextWatcher {
  @Override
  public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
  }

  @Override
  public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
  }

  @Override
  public void afterTextChanged(final Editable s) {
  }
}
