package com.facebook.flash.app.view.text;

/**
 * Told when the user deletes a chip of a {@link TokenizedTextView}. Returns whether the removal
 * was handled.
 */
public interface TokenRemovalListener {
  boolean onTokenRemoved(Token token);
}
