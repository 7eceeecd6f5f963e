// Stand-in for the maker's image pipeline and drawee views (Fresco): holds a hierarchy and its controller for
// a view, and passes the view's attach, detach and touch events to the controller.
package com.facebook.drawee.view;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.interfaces.DraweeHierarchy;

public class DraweeHolder<DH extends DraweeHierarchy> {

  private DH hierarchy;
  private DraweeController controller;
  private boolean attached;

  public DraweeHolder(DH hierarchy) {
    this.hierarchy = hierarchy;
  }

  public void onAttach() {
    if (!attached) {
      attached = true;
      if (controller != null) {
        controller.onAttach();
      }
    }
  }

  public void onDetach() {
    if (attached) {
      attached = false;
      if (controller != null) {
        controller.onDetach();
      }
    }
  }

  public boolean onTouchEvent(MotionEvent event) {
    return controller != null && controller.onTouchEvent(event);
  }

  /** The old controller is detached; the new one gets the hierarchy and, if attached, starts. */
  public void setController(DraweeController newController) {
    boolean wasAttached = attached;
    if (wasAttached) {
      onDetach();
    }
    controller = newController;
    if (controller != null) {
      controller.setHierarchy(hierarchy);
    }
    if (wasAttached) {
      onAttach();
    }
  }

  public DraweeController getController() {
    return controller;
  }

  public DH getHierarchy() {
    return hierarchy;
  }

  public void setHierarchy(DH hierarchy) {
    this.hierarchy = hierarchy;
    if (controller != null) {
      controller.setHierarchy(hierarchy);
    }
  }

  public Drawable getTopLevelDrawable() {
    return hierarchy == null ? null : hierarchy.getTopLevelDrawable();
  }
}
