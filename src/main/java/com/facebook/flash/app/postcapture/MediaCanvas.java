package com.facebook.flash.app.postcapture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.R;
import com.facebook.flash.app.postcapture.common.DrawingTools;
import com.facebook.flash.app.postcapture.common.PostCaptureItem;
import com.facebook.flash.app.postcapture.stickers.LocationStickerView;
import com.facebook.flash.app.postcapture.stickers.StickerItem;
import com.facebook.flash.app.postcapture.stickers.StickerSelectionBus;
import com.facebook.flash.app.postcapture.stickers.StickerSelectionListener;
import com.facebook.flash.app.view.GestureListener;
import com.facebook.flash.app.view.TapDragDetector;
import com.facebook.flash.app.view.TapDragListener;
import com.facebook.flash.app.view.TwoFingerGestureHandler;
import com.facebook.flash.app.view.TransformUtils;
import com.facebook.flash.common.DensityUtils;

/**
 * The canvas for where media item (such as stickers and text) will be added to over the captured
 * photo. This view just contains and helps draw each of the item, all of the actual added item
 * should be of type {@link PostCaptureItem}.
 */
public class MediaCanvas extends ViewGroup
    implements BackPressedListener, StickerSelectionListener, GestureListener, TapDragListener {

  /**
   * Translation of mDraggedView when the current drag or gesture began. onDrag adds its cumulative
   * dx and dy to this, so it must be re-read whenever another gesture takes over.
   */
  private final PointF mTotalTapDragMovePointF = new PointF();
  private final PointF mLastDx = new PointF();
  private final PointF mMidPoint = new PointF();
  private final RectF mTempRect = new RectF();
  private boolean isMultiTouchEnabled;

  private float mStartScaleX;
  private float mStartRotation;
  private Runnable mTapCallback;
  private CaptureCallback mCaptureCallback;
  private boolean mTapTextEnabled;
  /**
   * Number of placeholder children counted in the last onLayout pass. addView inserts new items
   * this many positions below the top, so the value lags until the next layout.
   */
  private int mTextViewCount;
  private MediaCanvasTrashView mTrashView;
  private View mObscuringView;
  private LoggableRequest mEditText;
  private DrawingTools mDrawingTools;
  private final TapDragDetector mDragDetector =
      new TapDragDetector(getContext(), this, false);
  private View mDraggedView;

  private final TwoFingerGestureHandler mMultiTouchDetector = new TwoFingerGestureHandler(this);
  /**
   * True only until onFinishInflate. It switches both the insertion rule in addView and the
   * placeholder flag from generateDefaultLayoutParams.
   */
  private boolean mFirstChildrenAdded = true;
  public static final LayoutParams LAYOUTPARAMS_RIGHTCENTER =
      new LayoutParams(DensityUtils.dpToPx(80), DensityUtils.dpToPx(80));
  public static final LayoutParams LAYOUTPARAMS_FULLSCREEN =
      new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
  private static final LayoutParams LAYOUTPARAMS_TEXTVIEW =
      new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
  public static final LayoutParams LAYOUTPARAMS_DEFAULT =
      new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

  public MediaCanvas(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  void setUiCoordinator(final CaptureCallback coordinator) {
    mCaptureCallback = coordinator;
  }

  void setTapToTextEnabled(final boolean enabled) {
    mTapTextEnabled = enabled;
  }

  void setTapCallback(final Runnable callback) {
    mTapCallback = callback;
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // From here on, addView(child, params) inserts below placeholders and default params are
    // non-placeholder. mTrashView must exist under R.id.trash, because the touch callbacks use it
    // without a null check.
    mFirstChildrenAdded = false;
    mTrashView = (MediaCanvasTrashView) findViewById(R.id.trash);
  }

  @Override
  protected void onDraw(final Canvas canvas) {
    // No-op. Only drawing children.
  }

  // Turns on or off the multi-touch gesture handling.
  public void setMultiTouchEnabled(final boolean enabled) {
    isMultiTouchEnabled = enabled;
  }

  @Override
  public boolean dispatchTouchEvent(final MotionEvent ev) {
    // A disabled canvas returns false at once, so neither the canvas nor its children see the
    // event.
    if (isEnabled()) {
      return super.dispatchTouchEvent(ev);
    } else {
      return false;
    }
  }

  @Override
  public boolean onInterceptTouchEvent(final MotionEvent ev) {
    removeObscuringView();

    // If the multi-touch is enabled, signal the touch event's existence.
    if (isMultiTouchEnabled) {
      mMultiTouchDetector.onTouchEvent(ev);
    }

    // See if the tap-drag motion can be detected.
    final boolean tapDragDetectorActive = mDragDetector.onTouchEvent(ev);
    // ACTION_DOWN is never intercepted, so children still receive it. Later events are taken once
    // the detector reports activity.
    final boolean canReceiveEvent =
        tapDragDetectorActive && ev.getAction() != MotionEvent.ACTION_DOWN;

    // Intercept the touch event while a child view is being dragged.
    return canReceiveEvent || mDraggedView != null;
  }

  public final void showObscuringView(final View view) {
    mObscuringView = view;
    addView(mObscuringView);
  }

  public final void removeObscuringView() {
    if (mObscuringView != null) {
      removeView(mObscuringView);
      mObscuringView = null;
    }
  }

  @Override
  public boolean onTouchEvent(final MotionEvent ev) {
    boolean handled = false;
    // Evaluated before the branch so the drag detector sees every event whatever the multi-touch
    // setting.
    final boolean tapDragDetectorTouched = isEnabled() && mDragDetector.onTouchEvent(ev);

    if (isMultiTouchEnabled) {
      // If multi-touch is enabled, relay the touch event to its handler.
      handled = mMultiTouchDetector.onTouchEvent(ev) || tapDragDetectorTouched;
    } else {
      // Relay the touch event to the text view being edited, if any.
      if (mEditText != null) {
        mEditText.onTouchEvent(ev);
      }
      handled = (isEnabled() && super.onTouchEvent(ev)) || tapDragDetectorTouched;
    }
    return handled;
  }

  /**
   * Finds the dragged/pinch-zoomed child view.
   */
  @SuppressWarnings("unchecked")
  private <T extends View & PostCaptureItem> T findChildAt(final float x, final float y) {
    // Walks children from the last index, the front-most, and returns the first hit. Among
    // overlapping items, the one drawn on top wins. Bounds include translation, scale and rotation.
    // Returns null when nothing is hit.
    final int count = getChildCount();

    for (int i = count - 1; i >= 0; i--) {
      final View child = getChildAt(i);
      final LayoutParams lp = (LayoutParams) child.getLayoutParams();
      if (!lp.isPlaceholderView && child.getVisibility() == VISIBLE) { // Skip placeholder view.
        TransformUtils.getTransformedBounds(child, mTempRect);
        if (((PostCaptureItem) child).intersects(mTempRect, x, y)) {
          return (T) child;
        }
      }
    }
    return null;
  }

  // Checks if the canvas contains anything visible.
  public final boolean hasVisibleContent() {
    // If the canvas contents are obscured by something else, reset.
    removeObscuringView();
    // Removing it first matters: the obscuring view is a visible non-placeholder child and would
    // otherwise count as content.
    final int count = getChildCount();
    for (int i = 0; i < count; i++) {
      final View child = getChildAt(i);
      final LayoutParams lp = (LayoutParams) child.getLayoutParams();
      if (!lp.isPlaceholderView && child.getVisibility() == VISIBLE) {
        return true;
      }
    }
    return false;
  }

  @SuppressWarnings("unchecked")
  private <T extends View & PostCaptureItem> T getDraggedChild() {
    return (T) mDraggedView;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    StickerSelectionBus.addListener(this);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    StickerSelectionBus.removeListener(this);
  }

  @Override
  protected void onLayout(
      final boolean changed, final int left, final int top, final int right, final int bottom) {
    // Children are centred on the canvas. Example: a canvas 1080 wide and a child 200 wide give
    // left 440 and right 640. An odd width loses one pixel, since 201 / 2 is 100.
    final int centerX = (right - left) / 2;
    final int centerY = (bottom - top) / 2;

    final int count = getChildCount();

    // Placeholder views are anchored at the top center, other views are centered.
    mTextViewCount = 0;
    // mTextViewCount is rebuilt on every layout pass from the placeholder flags.
    for (int i = 0; i < count; ++i) {
      final View child = getChildAt(i);
      final LayoutParams lp = (LayoutParams) child.getLayoutParams();

      final int x = child.getMeasuredWidth() / 2;
      if (lp.isPlaceholderView) {
        mTextViewCount++;
        final int y = 0;
        child.layout(centerX - x, y, centerX + x, y + child.getMeasuredHeight());
      } else {
        final int y = child.getMeasuredHeight() / 2;
        child.layout(centerX - x, centerY - y, centerX + x, centerY + y);
      }
    }
  }

  @Override
  protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
    final int count = getChildCount();

    for (int i = 0; i < count; ++i) {
      final View child = getChildAt(i);
      measureChild(child, widthMeasureSpec, heightMeasureSpec);
    }

    // The canvas always takes the spec sizes whatever the mode; children are measured but never
    // affect its own size.
    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
        MeasureSpec.getSize(heightMeasureSpec));
  }

  @Override
  public final void onStickerSelected(final StickerItem stickerItem) {
    // Only reached while attached, since the bus listener is added and removed with the window.
    // The sticker goes through addView(child, params), so it lands under any placeholders.
    addView(stickerItem.createView(getContext()), stickerItem.getLayoutParams());
    invalidate();
    requestLayout();
  }

  // Keeps track of initial translation of mDraggedView before the gesture event is received.
  private void storeDraggedViewTranslation() {
    // Baseline for onDrag: a translation of 30 plus a drag dx of 12 gives 42. Called again after
    // every gesture change so the next drag starts from the item's current position.
    if (mDraggedView != null) {
      mTotalTapDragMovePointF.set(mDraggedView.getTranslationX(), mDraggedView.getTranslationY());
    }
  }

  @Override
  public final boolean isTouchInside(final float x, final float y) {
    mLastDx.set(x, y);

    // Overwritten on every touch-down, even with null. The trash view resets the visuals of
    // whatever it held before.
    mDraggedView = findChildAt(x, y);
    mTrashView.setDraggedView(mDraggedView);
    final boolean isTouchInsideDraggableView = mDraggedView != null;
    if (isTouchInsideDraggableView) {
      storeDraggedViewTranslation();

      // Bring dragged mDraggedView to the top.
      bringChildToFront(mDraggedView);
      // mCaptureCallback must be set through setUiCoordinator before touches arrive.
      mCaptureCallback.onShow();

      mTrashView.setEnabled(true);
    }
    return isTouchInsideDraggableView;
  }

  @Override
  public final void onGestureBegin() {
    // Find the dragged view from the gesture midpoint if the tap-drag didn't pick one.
    if (mDraggedView == null) {
      // Only used when the tap-drag pass found nothing. A two-finger gesture then picks its item
      // by the fingers' midpoint.
      mMultiTouchDetector.getMidpoint(mMidPoint);
      mDraggedView = findChildAt(mMidPoint.x, mMidPoint.y);
      mTrashView.setDraggedView(mDraggedView);

      if (mDraggedView != null) {
        bringChildToFront(mDraggedView);
        mCaptureCallback.onShow();
      }
    }

    // Initialize gesture starting values if the dragged view is available.
    if (mDraggedView != null) {
      // Start values for the gesture callbacks. The trash is disabled so a pinch or turn near the
      // top cannot drop the item.
      mTotalTapDragMovePointF.set(mDraggedView.getTranslationX(), mDraggedView.getTranslationY());
      mStartScaleX = mDraggedView.getScaleX();
      mStartRotation = mDraggedView.getRotation();
      mTrashView.setEnabled(false);
    }
  }

  @Override
  public final void onTouchStateChanged(final boolean isTouched, final float y) {
    storeDraggedViewTranslation();
    if (isTouched && mDraggedView != null) {
      // isClick is false here, so the drop can trash the item if it is highlighted above the
      // threshold.
      mTrashView.onDragEnd(y, false);
      mCaptureCallback.onHide();
    }
  }

  @Override
  public final void onGestureEnd() {
    // Re-read the translation so a one-finger drag after the gesture continues from the item's
    // current spot instead of jumping back.
    storeDraggedViewTranslation();
    mTrashView.setEnabled(true);
  }

  @Override
  public final void onDrag(final float y, final float dx, final float dy) {
    if (mDraggedView != null) {
      mDraggedView.setTranslationX(mTotalTapDragMovePointF.x + dx);
      mDraggedView.setTranslationY(mTotalTapDragMovePointF.y + dy);
      mTrashView.updateDragPosition(y);
    }
  }

  @Override
  public void bringChildToFront(final View child) {
    // Removing first sends the re-add through the addView override below. After inflation, "front"
    // therefore means just below the placeholders, not the very top.
    removeView(child);
    addView(child, child.getLayoutParams());
  }

  @Override
  public void addView(final View child, final ViewGroup.LayoutParams params) {
    // Only the two-argument form reaches this override; ViewGroup's one-argument addView, used for
    // the obscuring view and the text view, appends on top. Example: 6 children with 2
    // placeholders insert at index 4.
    if (mFirstChildrenAdded) {
      // Use default addView behavior for the initial childrens.
      super.addView(child, params);
    } else {
      // Inserts newly added views below the placeholder views (e.g. text).
      addView(child, getChildCount() - mTextViewCount, params);
    }
  }

  @Override
  public final void onRotate(final float relativeAngle) {
    if (mDraggedView != null) {
      mDraggedView.setRotation(mStartRotation + relativeAngle);
    }
  }

  @Override
  public final void onScale(final float qgXAngle) {
    // Quadratic scaling
    if (mDraggedView != null) {
      final float prev_scale = mStartScaleX;
      final float width = mDraggedView.getHeight() * prev_scale;

      final float new_scale =
          TransformUtils.clampScale((width + qgXAngle) * prev_scale / width);

      mDraggedView.setScaleX(new_scale);
      mDraggedView.setScaleY(new_scale);
    }
  }

  /**
   * During inflation this yields placeholder params; afterwards non-placeholder ones.
   */
  @Override
  protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
    // Set the default behaviour as a placeholder view if placeholder view flag is enable.
    return new LayoutParams(mFirstChildrenAdded);
  }

  /**
   * The given width and height are dropped; the replacement is always WRAP_CONTENT.
   */
  @Override
  protected ViewGroup.LayoutParams generateLayoutParams(final ViewGroup.LayoutParams p) {
    // Force the layout parameter class to be this.
    return generateDefaultLayoutParams();
  }

  @Override
  protected boolean checkLayoutParams(final ViewGroup.LayoutParams p) {
    // Any other LayoutParams class fails this check, so ViewGroup replaces it through
    // generateLayoutParams above.
    return p instanceof LayoutParams && super.checkLayoutParams(p);
  }

  @Override
  public ViewGroup.LayoutParams generateLayoutParams(final AttributeSet attrs) {
    // Children declared in XML are never placeholders.
    return new LayoutParams(getContext(), attrs);
  }

  @Override
  public final void onTouchEnd(final float y) {
    if (mDraggedView != null) {
      // isClick is true, so onDragEnd only resets the item here and never trashes it.
      mCaptureCallback.onHide();
      mTrashView.onDragEnd(y, true);
    }
  }

  @Override
  public final void onTap(final float x, final float y) {
    // Runs on every tap before any other handling.
    if (mTapCallback != null) {
      mTapCallback.run();
    }

    if (mEditText != null) {
      // Disable text editing before doing anything else.
      stopTextEditing();
    } else {
      // mDraggedView was set by isTouchInside on the same touch. Null means the tap hit no item.
      final PostCaptureItem draggedChild = getDraggedChild();
      if (draggedChild == null) {
        // If not interacting with a visual element, create a new one for text editing if necesary.
        if (mTapTextEnabled) {
          addTextView();
        }
      } else if (draggedChild.getType() == 1) {
        // Type 1 items are cast to LoggableRequest and edited; type 2 items must be
        // LocationStickerView.
        mEditText = (LoggableRequest) draggedChild;
        showTextEditor();
      } else if (draggedChild.getType() == 2) {
        // Update location style once tapped.
        final LocationStickerView stickerView = (LocationStickerView) draggedChild;
        stickerView.cycleStyle();
      }
    }
  }

  @Override
  public final void onBackPressed() {
    stopTextEditing();
  }

  /**
   * Grab focus and show keyboard for text editing.
   */
  private void showTextEditor() {
    if (mEditText != null) {
      // The trash stays off for the whole edit. The background replaces whatever the canvas had,
      // and stopTextEditing sets it to null.
      mTrashView.setEnabled(false);
      setBackground(
          new ColorDrawable(ContextCompat.getColor(
              getContext(), R.color.text_editor_edit_bg_color)));
      mEditText.startEditing();
      mCaptureCallback.onSend(mEditText);
    }
  }

  public final void drawContent(final Canvas canvas) {
    // Render the content to the canvas by removing any visual obscuring views.
    removeObscuringView();
    // draw renders the canvas and its children into the given Canvas.
    draw(canvas);
  }

  /**
   * Stop text editing and hide the keyboard.
   */
  public final void stopTextEditing() {
    // A no-op when nothing is being edited, so onBackPressed can call it at any time.
    if (mEditText != null) {
      mEditText.stopEditing();

      // Remove the edit text box if there is no text typed in.
      final boolean removeEditText = mEditText.getText().toString().isEmpty();
      if (removeEditText) {
        removeView(mEditText);
      }

      // Called before mEditText is cleared, with a flag telling whether the view was removed.
      mCaptureCallback.onSendResult(mEditText, removeEditText);

      setBackground(null);
      mEditText = null;
    }
  }

  /**
   * Add, grab focus, and show keyboard for a new text view.
   */
  public final void addTextView() {
    // At most one new text view at a time; a call while editing does nothing.
    if (mEditText == null) {
      mEditText =
          new LoggableRequest(new ContextThemeWrapper(getContext(), R.style.Theme_Light_PostCapture),
              mDrawingTools);
      // Every text view shares this one static, non-placeholder LayoutParams instance.
      mEditText.setLayoutParams(LAYOUTPARAMS_TEXTVIEW);
      mEditText.setOnBackPressedListener(this);
      addView(mEditText);
      showTextEditor();
    }
  }

  public void setDrawingTools(final DrawingTools drawingTools) {
    mDrawingTools = drawingTools;
  }

  public static class LayoutParams extends ViewGroup.LayoutParams {
    /**
     * Fixed at construction; only the boolean constructor can make a placeholder. Placeholders are
     * skipped by hit tests and content checks and laid out at the top centre.
     */
    private final boolean isPlaceholderView;

    public LayoutParams(final boolean placeholder) {
      super(WRAP_CONTENT, WRAP_CONTENT);
      isPlaceholderView = placeholder;
    }

    LayoutParams(final Context c, final AttributeSet attrs) {
      super(c, attrs);
      isPlaceholderView = false;
    }

    LayoutParams(final int width, final int height) {
      super(width, height);
      isPlaceholderView = false;
    }
  }
}
