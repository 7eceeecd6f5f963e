package com.facebook.flash.app.chat.service;

/**
 * Cleans text typed into a chat field before it is sent. Control characters that a keyboard or a
 * paste can bring in are dropped; line breaks and tabs stay. Filtering filtered text changes
 * nothing, which TextFilterWatcher relies on to stop re-filtering its own edit.
 */
public class ChatService {

  public ChatService() {}

  /** Same as the no-argument constructor; the byte only selects this overload. */
  public ChatService(byte ignored) {}

  public final String filterText(String text) {
    StringBuilder filtered = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '\n' || c == '\t' || !Character.isISOControl(c)) {
        filtered.append(c);
      }
    }
    return filtered.toString();
  }
}
