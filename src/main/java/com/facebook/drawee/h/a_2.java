package com.facebook.drawee.h;

import android.view.MotionEvent;

import com.facebook.drawee.interfaces.DraweeHierarchy;

public interface a_2 {
  public void i();
  public void j();

  public void a(DraweeHierarchy p0);
  public DraweeHierarchy g();
  /**
   * Receives touch events and returns a boolean result.
   */
  public boolean a(MotionEvent p0);
}
