package com.facebook.flash.app.view;

/**
 * Single-method hook asking the implementer to refresh itself.
 */
public interface Refreshable {
  void refresh();
}
