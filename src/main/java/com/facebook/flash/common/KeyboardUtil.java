package com.facebook.flash.common;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard for a view.
 */
public final class KeyboardUtil {

  private KeyboardUtil() {}

  private static InputMethodManager inputMethods(final View view) {
    return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
  }

  /** Focuses the view and opens the keyboard for it. */
  public static void showKeyboard(final View view) {
    if (view == null) {
      return;
    }
    view.requestFocus();
    inputMethods(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
  }

  /** Closes the keyboard of the view's window. */
  public static void hideKeyboard(final View view) {
    if (view == null) {
      return;
    }
    inputMethods(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
  }

  /**
   * Closes the keyboard and, when clearFocus is set, takes the focus from the view, so a touch
   * outside a text field ends the editing.
   */
  public static void dismissKeyboard(final View view, final boolean clearFocus) {
    if (view == null) {
      return;
    }
    hideKeyboard(view);
    if (clearFocus) {
      final View focused = view.getRootView().findFocus();
      if (focused != null) {
        focused.clearFocus();
      }
    }
  }

  /**
   * True when the window's visible area is short of the root view by at least keyboardHeight
   * pixels, that is when a keyboard of that height covers it.
   */
  public static boolean isKeyboardOpen(final View view, final int keyboardHeight) {
    final Rect visible = new Rect();
    view.getWindowVisibleDisplayFrame(visible);
    final int covered = view.getRootView().getHeight() - visible.bottom;
    return keyboardHeight > 0 && covered >= keyboardHeight;
  }
}
