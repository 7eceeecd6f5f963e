package com.facebook.drawee.h;

import android.view.MotionEvent;

public interface a_2 {
  public void i();
  public void j();

  public void a(b_2 p0);
  public b_2 g();
  /**
   * Receives touch events and returns a boolean result.
   */
  public boolean a(MotionEvent p0);
}
