/*
 * Keeps track of which photo sits under the strip's centre and reports it once each time it
 * changes. The repository is injected in the constructor, and the adapter is built only on the
 * first nonzero size, because it needs the strip's width and height. A choice is recomputed when a
 * scroll goes idle and, posted to the view's queue, when the data changes. selectedPhoto holds the
 * last photo reported, so a photo that stays or returns to the centre is not announced twice in a
 * row.
 */
package com.facebook.flash.app.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.flash.app.model.mask.MaskRepository;
import com.facebook.flash.app.model.mask.Photo;
import com.facebook.inject.InjectionRegistry;

/**
 * A horizontal strip of mask photos that snaps one photo to its centre. Whenever a scroll comes to
 * rest on another photo, that photo goes to the {@link PhotoSelectionListener}. The photos come
 * from the mask repository's "default" category.
 */
public class MaskSelector extends RecyclerView implements DataChangeListener {
  private MaskRepository maskRepository;
  private PhotoPagerAdapter adapter;
  private PhotoSelectionListener selectionListener;
  private Photo selectedPhoto;

  /**
   * Must run before the first nonzero size, because onSizeChanged hands the repository to the
   * adapter it builds then.
   */
  static void setMaskRepository(final MaskSelector selector, final MaskRepository repository) {
    selector.maskRepository = repository;
  }

  public MaskSelector(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    InjectionRegistry.inject(MaskSelector.class, this);
    setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    // Snapping ends each fling with one photo centred, so at idle the nearest child is the snapped
    // one.
    new LinearSnapHelper().attachToRecyclerView(this);
    addOnScrollListener(new OnScrollListener() {
      @Override
      public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
        if (newState == SCROLL_STATE_IDLE) {
          selectCentredPhoto();
        }
      }
    });
  }

  public void setPhotoSelectionListener(final PhotoSelectionListener listener) {
    selectionListener = listener;
  }

  @Override
  protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // The photos are square, as tall as the strip; the adapter needs the width for its spacers.
    if (adapter == null && w > 0 && h > 0) {
      // Built only once, so later size changes keep the first width and height.
      adapter = new PhotoPagerAdapter(getContext(), w, h, h, maskRepository, this);
      setAdapter(adapter);
    }
  }

  @Override
  public void onDataChanged() {
    // Posted so the choice is made after the views for the new data are laid out.
    post(new Runnable() {
      @Override
      public void run() {
        selectCentredPhoto();
      }
    });
  }

  final void selectCentredPhoto() {
    if (adapter == null || getChildCount() == 0) {
      return;
    }
    final float centre = getWidth() / 2f;
    View closest = null;
    float closestDistance = Float.MAX_VALUE;
    for (int i = 0; i < getChildCount(); i++) {
      final View child = getChildAt(i);
      // Example: a strip 1080 wide has its centre at 540, so a child spanning 400 to 700 (midpoint
      // 550) is 10 away.
      final float distance = Math.abs((child.getLeft() + child.getRight()) / 2f - centre);
      if (distance < closestDistance) {
        closestDistance = distance;
        closest = child;
      }
    }
    final Photo photo = adapter.getItem(getChildAdapterPosition(closest));
    // Photos are compared by reference, and a null item is never reported.
    if (photo != null && photo != selectedPhoto) {
      selectedPhoto = photo;
      // The photo is recorded even without a listener, so a listener set later hears only the next
      // change.
      if (selectionListener != null) {
        selectionListener.onPhotoSelected(photo);
      }
    }
  }
}
