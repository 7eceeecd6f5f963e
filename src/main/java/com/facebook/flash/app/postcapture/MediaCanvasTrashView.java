package com.facebook.flash.app.postcapture;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.flash.analytics.SessionLogger;
import com.facebook.flash.app.postcapture.common.PostCaptureItem;
import com.facebook.flash.app.view.util.BarVisibility;
import com.facebook.flash.common.DensityUtils;
import com.facebook.inject.InjectionRegistry;

/**
 * A Trash container view when media item is being dragged around.
 */
public class MediaCanvasTrashView extends TextView {
  private static final float trashSize = DensityUtils.dpToPx(40F);

  private boolean trashEnabled;
  private final int screenHeight;
  private final float highlightThreshold;
  private final Paint mPaintNoColor;
  private final Paint mPaintTrashed;
  private View draggedView;
  private boolean overlayShown;
  private boolean highlighted;
  private SessionLogger analyticsLogger;

  public MediaCanvasTrashView(final Context context, final AttributeSet attrs) {
    super(context, attrs, R.attr.mediaCanvasTrashStyle);
    InjectionRegistry.inject(MediaCanvasTrashView.class, this);
    // Thresholds use the display height in pixels, fixed at construction. Example: on a 1920px
    // display the overlay shows above y 960 and fading starts above 480.
    screenHeight = context.getResources().getDisplayMetrics().heightPixels;
    // Drops above this y count as inside the trash. At exactly this value the highlight state is
    // left unchanged.
    highlightThreshold = trashSize + getPaddingTop();

    // Paints used to change the visual appearance of the draggedView.
    mPaintNoColor = new Paint(Paint.ANTI_ALIAS_FLAG);
    mPaintTrashed = new Paint(Paint.ANTI_ALIAS_FLAG);
    final ColorMatrix colorMatrix = new ColorMatrix();
    colorMatrix.setSaturation(0);
    mPaintNoColor.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    // Halves red, green and blue and keeps 0.9 of alpha for the trash view's highlighted look.
    colorMatrix.setScale(0.5f, 0.5f, 0.5f, 0.9f);
    mPaintTrashed.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
  }

  public final void updateDragPosition(final float offsetY) {
    // Does nothing unless a view is held and the trash is enabled; gestures and text editing
    // disable it.
    if (draggedView == null || !trashEnabled) {
      return;
    }

    if (offsetY < screenHeight / 2) {
      // When in the top half of the screen, show the trash overlay.
      showOverlay();

      if (offsetY < screenHeight / 4) {
        // Within the top quarter of the screen, fade the dragged view as it nears the top.
        final float alpha = DensityUtils.lerp(0.5f, 1.0f, offsetY / (screenHeight / 4));
        draggedView.setAlpha(alpha);
      }

      // Layers change only when the highlight state flips, so repeated move events do not reset
      // them.
      if (offsetY < highlightThreshold && !highlighted) {
        highlighted = true;
        draggedView.setLayerType(View.LAYER_TYPE_HARDWARE, mPaintNoColor);
        setLayerType(View.LAYER_TYPE_HARDWARE, mPaintTrashed);
      } else if (offsetY > highlightThreshold && highlighted) {
        highlighted = false;
        draggedView.setLayerType(View.LAYER_TYPE_NONE, null);
        setLayerType(View.LAYER_TYPE_NONE, null);
      }
    } else if (overlayShown) {
      // Dragged back out of the top half: hide the overlay and reset the dragged view.
      hideOverlay();
      resetDraggedView();
    }
  }

  /**
   * Resets all visual changes done to the draggedView during an in-progress drag.
   */
  private void resetDraggedView() {
    if (draggedView != null) {
      if (draggedView.getAlpha() < 1f) {
        draggedView.setAlpha(1f);
      }
      if (draggedView.getLayerType() != View.LAYER_TYPE_NONE) {
        draggedView.setLayerType(View.LAYER_TYPE_NONE, null);
      }
    }
  }

  public final void setDraggedView(final View draggedView) {
    // Passing the same view again is ignored, so its current visuals stay.
    if (this.draggedView != draggedView) {
      resetDraggedView(); // Reset visual changes of the previously held draggedView, if any.
      this.draggedView = draggedView;
    }
  }

  /**
   * @param isClick Whether the gesture associated with this call is a simple click or not.
   */
  public final void onDragEnd(final float y, final boolean isClick) {
    hideOverlay();
    if (draggedView != null) {
      // If the object is inside the trash, remove and delete the draggedView from the canvas.
      if (trashEnabled && highlighted && !isClick && y < highlightThreshold) {
        final PostCaptureItem draggedViewItem = (PostCaptureItem) draggedView;
        draggedView.setLayerType(View.LAYER_TYPE_NONE, null);
        draggedViewItem.addTo((ViewGroup) getParent());
        // analyticsLogger must be set before any item is trashed.
        analyticsLogger.log(draggedViewItem.getTrashEvent(),
            draggedViewItem.getLoggingParams());
      } else {
        resetDraggedView(); // Reset draggedView if it's no longer being dragged.
      }

      // Cleared in both branches, so every drag needs a fresh setDraggedView.
      draggedView = null;
    }
  }

  static void setAnalyticsLogger(final MediaCanvasTrashView view, final SessionLogger logger) {
    view.analyticsLogger = logger;
  }

  private void showOverlay() {
    if (!overlayShown) {
      overlayShown = true;
      BarVisibility.show(this);
    }
  }

  private void hideOverlay() {
    if (overlayShown) {
      overlayShown = false;
      BarVisibility.hide(this);
    }
  }

  @Override
  public void setEnabled(final boolean enabled) {
    // Only this flag changes; TextView's own enabled state is untouched. Disabling also drops the
    // highlight, the overlay and the held view's alpha and layer.
    if (enabled != trashEnabled) {
      trashEnabled = enabled;
      if (!enabled) {
        highlighted = false;
        hideOverlay();
        resetDraggedView(); // Resets visual changes of the held draggedView.
      }
    }
  }
}
