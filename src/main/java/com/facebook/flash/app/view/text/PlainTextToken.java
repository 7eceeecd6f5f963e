package com.facebook.flash.app.view.text;

/**
 * A chip of plain text, such as a hint, that typing removes.
 */
public class PlainTextToken extends Token {
  private final String text;

  public PlainTextToken(final String text) {
    this.text = text;
  }

  @Override
  public String getText() {
    return text;
  }
}
