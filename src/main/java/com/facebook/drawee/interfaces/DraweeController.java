/*
 * A controller that a view attaches and detaches, hands a DraweeHierarchy to, and forwards touch
 * events.
 */
package com.facebook.drawee.interfaces;

import android.view.MotionEvent;

public interface DraweeController {
  public void onAttach();
  public void onDetach();

  public void setHierarchy(DraweeHierarchy hierarchy);
  public DraweeHierarchy getHierarchy();
  public boolean onTouchEvent(MotionEvent event);
}
