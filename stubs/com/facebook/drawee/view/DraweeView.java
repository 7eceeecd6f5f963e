// Stand-in for the maker's image pipeline and drawee views (Fresco): an ImageView that shows a hierarchy's
// top-level drawable and runs its controller while attached to a window.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.interfaces.DraweeHierarchy;

public class DraweeView<DH extends DraweeHierarchy> extends ImageView {

  private final DraweeHolder<DH> holder = new DraweeHolder<DH>(null);
  private float aspectRatio;

  public DraweeView(Context context) {
    super(context);
  }

  public DraweeView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public DraweeView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public void setHierarchy(DH hierarchy) {
    holder.setHierarchy(hierarchy);
    super.setImageDrawable(holder.getTopLevelDrawable());
  }

  public DH getHierarchy() {
    return holder.getHierarchy();
  }

  public void setController(DraweeController controller) {
    holder.setController(controller);
    super.setImageDrawable(holder.getTopLevelDrawable());
  }

  public DraweeController getController() {
    return holder.getController();
  }

  /** Width divided by height; 0 leaves the measured size alone. */
  public void setAspectRatio(float aspectRatio) {
    if (aspectRatio != this.aspectRatio) {
      this.aspectRatio = aspectRatio;
      requestLayout();
    }
  }

  /**
   * A drawable set directly replaces the controller's image. ImageView's constructor may call
   * this before the holder exists.
   */
  @Override
  public void setImageDrawable(Drawable drawable) {
    if (holder != null) {
      holder.setController(null);
    }
    super.setImageDrawable(drawable);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    holder.onAttach();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    holder.onDetach();
  }

  @Override
  public void onStartTemporaryDetach() {
    super.onStartTemporaryDetach();
    holder.onDetach();
  }

  @Override
  public void onFinishTemporaryDetach() {
    super.onFinishTemporaryDetach();
    holder.onAttach();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return holder.onTouchEvent(event) || super.onTouchEvent(event);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    if (aspectRatio > 0) {
      int width = getMeasuredWidth();
      if (width > 0) {
        setMeasuredDimension(width, (int) (width / aspectRatio));
      }
    }
  }
}
