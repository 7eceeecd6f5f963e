// Stand-in for the maker's image pipeline and drawee views (Fresco): several drawee holders driven together by
// one view.
package com.facebook.drawee.view;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.facebook.drawee.interfaces.DraweeHierarchy;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps an ordered list of drawee holders and passes attach, detach, touch, draw and drawable
 * checks to each of them; holders added or removed while attached are attached or detached as they
 * go.
 */
public class MultiDraweeHolder<DH extends DraweeHierarchy> {

  private final List<DraweeHolder<DH>> holders = new ArrayList<DraweeHolder<DH>>();
  private boolean attached;

  public void onAttach() {
    attached = true;
    for (DraweeHolder<DH> holder : holders) {
      holder.onAttach();
    }
  }

  public void onDetach() {
    attached = false;
    for (DraweeHolder<DH> holder : holders) {
      holder.onDetach();
    }
  }

  public boolean onTouchEvent(MotionEvent event) {
    for (DraweeHolder<DH> holder : holders) {
      if (holder.onTouchEvent(event)) {
        return true;
      }
    }
    return false;
  }

  public void clear() {
    if (attached) {
      for (DraweeHolder<DH> holder : holders) {
        holder.onDetach();
      }
    }
    holders.clear();
  }

  public void add(DraweeHolder<DH> holder) {
    holders.add(holder);
    if (attached) {
      holder.onAttach();
    }
  }

  public void remove(int index) {
    DraweeHolder<DH> holder = holders.remove(index);
    if (attached) {
      holder.onDetach();
    }
  }

  public DraweeHolder<DH> get(int index) {
    return holders.get(index);
  }

  public int size() {
    return holders.size();
  }

  public void draw(Canvas canvas) {
    for (DraweeHolder<DH> holder : holders) {
      Drawable drawable = holder.getTopLevelDrawable();
      if (drawable != null) {
        drawable.draw(canvas);
      }
    }
  }

  public boolean verifyDrawable(Drawable who) {
    for (DraweeHolder<DH> holder : holders) {
      if (holder.getTopLevelDrawable() == who) {
        return true;
      }
    }
    return false;
  }
}
