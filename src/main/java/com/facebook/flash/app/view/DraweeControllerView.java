/*
 * Shows one image hierarchy for each DraweeController given to setDraweeControllers, keeping one
 * holder per controller in list order. Holders are built with a copy of the current placeholder.
 * The view relays window attach and detach, temporary detach, touch and draw events to them. Each
 * hierarchy's top drawable has this view as its callback, and verifyDrawable accepts those
 * drawables, so their invalidations redraw the view.
 */
package com.facebook.flash.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.drawee.view.MultiDraweeHolder;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

/**
 * A view that draws the hierarchies of its attached {@link DraweeController}s
 * and forwards its attach, detach, touch and draw events to their holders.
 */
public class DraweeControllerView extends View {

  private ImmutableList<? extends DraweeController> controllers;
  private Drawable placeholderDrawable;
  private MultiDraweeHolder<GenericDraweeHierarchy> holders =
      new MultiDraweeHolder<GenericDraweeHierarchy>();
  private GenericDraweeHierarchyBuilder controllerBuilder =
      new GenericDraweeHierarchyBuilder(getResources());

  public DraweeControllerView(Context ctx) {
    super(ctx);

    // The holders draw their drawables in onDraw.
    setWillNotDraw(false);
  }

  private void ensureHolderCount(int count) {
    while (holders.size() < count) {
      // Each hierarchy gets its own instance made from the shared constant state, because one
      // Drawable holds only one callback and one set of bounds.
      Drawable drawableCopy = placeholderDrawable != null
          ? placeholderDrawable.getConstantState().newDrawable()
          : null;

      // The single builder is reused, so the placeholder is set again before every build.
      GenericDraweeHierarchy hierarchy = controllerBuilder.setPlaceholderImage(drawableCopy).build();

      // Invalidations of the hierarchy's drawable are routed to this view.
      hierarchy.getTopLevelDrawable().setCallback(this);

      DraweeHolder<GenericDraweeHierarchy> holder =
          new DraweeHolder<GenericDraweeHierarchy>(hierarchy);
      holders.add(holder);
    }
  }

  /**
   * It grows first and then removes from the end, so holders below the capacity keep their
   * controllers; a capacity of 0 removes them all.
   */
  protected void setCapacity(int capacity) {
    ensureHolderCount(capacity);

    // Trim holders past the requested capacity.
    for (int i = holders.size() - 1; i >= capacity; --i) {
      holders.remove(i);
    }
  }

  /**
   * Only holders built after this call pick it up; existing hierarchies keep their placeholder.
   */
  protected void setPlaceholderImageDrawable(Drawable drawable) {
    placeholderDrawable = drawable;
  }

  public void setDraweeControllers(ImmutableList<? extends DraweeController> newControllers) {
    Preconditions.checkNotNull(newControllers);

    // The comparison is by identity: passing the same list again does nothing, while an equal but
    // distinct list rebuilds every holder.
    if (controllers != newControllers) {
      controllers = newControllers;

      // Clearing first makes setCapacity build a fresh hierarchy for every controller instead of
      // reusing the old ones.
      holders.clear();

      final int capacity = newControllers.size();
      setCapacity(capacity);

      for (int i = 0; i < capacity; ++i) {
        holders.get(i).setController(newControllers.get(i));
      }
    }
  }

  public int getNumDraweeControllers() {
    return controllers != null ? controllers.size() : 0;
  }

  public final Drawable getDrawable(int index) {
    Preconditions.checkArgument(index >= 0 && index < holders.size());

    return holders.get(index).getHierarchy().getTopLevelDrawable();
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    holders.onDetach();
  }

  @Override
  public void onStartTemporaryDetach() {
    super.onStartTemporaryDetach();
    holders.onDetach();
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    holders.onAttach();
  }

  @Override
  public void onFinishTemporaryDetach() {
    super.onFinishTemporaryDetach();
    holders.onAttach();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return holders.onTouchEvent(event) || super.onTouchEvent(event);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    holders.draw(canvas);
  }

  @Override
  protected boolean verifyDrawable(Drawable who) {
    return super.verifyDrawable(who) || holders.verifyDrawable(who);
  }
}
