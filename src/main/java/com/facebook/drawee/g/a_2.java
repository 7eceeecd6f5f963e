package com.facebook.drawee.g;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Detects a click: a press released within the long press timeout without moving
 * beyond the touch slop.
 */
public final class a_2 {
  /**
   * c is true while a press is down. d stays true while the press can still count as a click.
   */
  boolean c;
  boolean d;
  long e;
  float f;
  float g;
  final float b;
  b_2 a;

  private a_2(Context context) {
    final ViewConfiguration configuration = ViewConfiguration.get(context);
    // Touch slop is scaled to the display. Movement strictly greater than this on either axis
    // cancels the click.
    b = configuration.getScaledTouchSlop();
    a();
  }

  public static a_2 a(Context context) {
    return new a_2(context);
  }

  public final void a() {
    a = null;
    b();
  }

  public final void b() {
    c = false;
    d = false;
  }

  public final void a(b_2 listener) {
    this.a = listener;
  }

  public final boolean c() {
    return c;
  }

  public final boolean a(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        c = true;
        d = true;
        e = event.getEventTime();
        f = event.getX();
        g = event.getY();
        break;
      case MotionEvent.ACTION_UP:
        c = false;
        if (Math.abs(event.getX() - f) > b ||
                Math.abs(event.getY() - g) > b) {
          // Moved too much: not a click
          d = false;
        }
        // With a 500 ms timeout, a press of exactly 500 ms still counts as a click.
        if (d &&
                event.getEventTime() - e <= ViewConfiguration.getLongPressTimeout()) {
          if (a != null) {
            a.k();
          }
        }
        d = false;
        break;
      case MotionEvent.ACTION_CANCEL:
        c = false;
        d = false;
        break;
      case MotionEvent.ACTION_MOVE:
        if (Math.abs(event.getX() - f) > b ||
                Math.abs(event.getY() - g) > b) {
          // Moved too much: not a click
          d = false;
        }
        break;
    }
    // Returns true for every action.
    return true;
  }
}
