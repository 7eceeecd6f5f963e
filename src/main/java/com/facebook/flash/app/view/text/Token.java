package com.facebook.flash.app.view.text;

/**
 * One chip of a {@link TokenizedTextView}, shown as its text.
 */
public abstract class Token {
  public abstract String getText();

  /** What the chip stands for; a contact chip gives its contact. */
  public Object getData() { return getText(); }
}
