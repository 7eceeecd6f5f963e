/*
 * Keeps an EditText's content limited to what ChatService.filterText returns, rewriting the field
 * after each change.
 */
package com.facebook.flash.app.chat.text;

import android.widget.EditText;

import com.facebook.flash.app.chat.service.ChatService;
import com.facebook.flash.app.view.text.SimpleTextWatcher;

public final class TextFilterWatcher extends SimpleTextWatcher {

  private final ChatService filter;
  private final EditText editText;

  public TextFilterWatcher(ChatService filter, EditText editText) {
    this.filter = filter;
    this.editText = editText;
  }

  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count) {
    String referenceText = filter.filterText(s.toString());
    // setText calls this watcher again with the filtered text, and this check ends that round once
    // filterText returns its input unchanged. The caret then moves to the end, wherever the edit
    // was.
    if (!referenceText.equals(s.toString())) {
      editText.setText(referenceText);
      editText.setSelection(referenceText.length());
    }
  }

}
