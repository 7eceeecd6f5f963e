/*
 * Extends SpringyButton with a count badge drawn in onDraw. setBadgeCount turns the number into
 * text, decides whether a badge shows, and invalidates only when the text changes. onDraw then
 * draws a circle or a pill sized by the text length and centers the text inside it. Sizes, colour
 * and the label for counts over 99 come from resources read once in the constructor.
 * setColorFilter forwards a filter to the superclass only when it is a different instance.
 */
package com.facebook.flash.app.view.navigation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.facebook.R;

@SuppressLint({
  "BadMethodUse-java.lang.String.length",
  "BadMethodUse-android.content.res.TypedArray.getString"
})
public class BadgeableSpringyButton extends SpringyButton {

  private final Paint mCirclePaint;
  private final Paint mTextPaint;
  private final RectF mBadgeRect;
  private final int mRadiusSize;
  private final int mSmallSize;
  private final int mLargeSize;
  private final Rect mTextBounds;
  // Label used for any count above 99.
  private final String mThreeDigit;
  private final int mCxShift;
  private String mCountText;
  private boolean mDrawBadge;

  private ColorFilter mColorFilter;

  public BadgeableSpringyButton(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mCirclePaint.setStyle(Paint.Style.FILL);
    mCirclePaint.setColor(ContextCompat.getColor(context, R.color.flash_red));

    mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mTextPaint.setStyle(Paint.Style.FILL);
    mTextPaint.setColor(Color.WHITE);
    // Center alignment makes the x passed to drawText the text's middle, so the badge shape and
    // the text share centerX.
    mTextPaint.setTextAlign(Paint.Align.CENTER);
    mBadgeRect = new RectF();
    mTextBounds = new Rect();
    mRadiusSize = getResources().getDimensionPixelSize(
        R.dimen.badge_radius_size);
    mSmallSize = getResources().getDimensionPixelSize(
        R.dimen.badge_small_rect_size);
    mLargeSize = getResources().getDimensionPixelSize(
        R.dimen.badge_large_rect_size);
    mTextPaint.setTextSize(getResources().getDimensionPixelSize(
        R.dimen.badge_text_size));

    mCxShift = getResources().getDimensionPixelSize(
        R.dimen.badge_cx_shift);
    mThreeDigit = getResources().getString(R.string.three_digit_badge_count);
  }

  @Override
  protected void onDraw(final Canvas canvas) {
    super.onDraw(canvas);
    // mCountText stays null until the first setBadgeCount, and mDrawBadge is false until then, so
    // this guard keeps it from being read early.
    if (mDrawBadge) {
      final int centerX = (getWidth() / 2) + getPaddingRight() + mCxShift;
      final int centerY = (getWidth() / 2) - getPaddingTop() / 2;
      drawBadge(canvas, centerX, centerY, mRadiusSize);
      mTextPaint.getTextBounds(mCountText, 0, mCountText.length(), mTextBounds);
      // Text bounds are measured from the baseline, with the top negative; subtracting their
      // center puts the glyphs' middle at centerY. For example, bounds with top -10 and bottom 0
      // put the baseline at centerY + 5.
      canvas.drawText(mCountText, centerX, centerY - mTextBounds.exactCenterY(), mTextPaint);
    }
  }

  private void drawBadge(
      final Canvas canvas,
      final float cx,
      final float cy,
      final float radius) {
    final int numberOfDigits = mCountText.length();
    // One character gives a circle, two give a pill widened by mSmallSize, and anything longer
    // gives a pill widened by mLargeSize.
    if (numberOfDigits == 1) {
      canvas.drawCircle(cx, cy, radius, mCirclePaint);
    } else if (numberOfDigits == 2) {
      drawPill(canvas, cx, cy, radius, mSmallSize, mCirclePaint);
    } else {
      drawPill(canvas, cx, cy, radius, mLargeSize, mCirclePaint);
    }
  }

  private void drawPill(
      final Canvas canvas,
      final float cx,
      final float cy,
      final float radius,
      final int offset,
      final Paint paint) {
    // Both branches draw the same outline, spanning cx - offset - radius to cx + offset + radius.
    // Below API 21 it is built from two end circles joined by a rectangle.
    if (Build.VERSION.SDK_INT < 21) {
      canvas.drawCircle(cx - offset, cy, radius, paint);
      canvas.drawCircle(cx + offset, cy, radius, paint);
      mBadgeRect.set(cx - offset, cy - radius, cx + offset, cy + radius);
      canvas.drawRect(mBadgeRect, paint);
    } else {
      mBadgeRect.set(cx - offset - radius, cy - radius, cx + offset + radius, cy + radius);
      canvas.drawRoundRect(mBadgeRect, radius, radius, paint);
    }
  }

  public void setBadgeCount(final int count) {
    final String countText;
    if (count > 99) {
      countText = mThreeDigit;
    } else {
      countText = String.valueOf(count);
    }
    // A count whose text matches the current one skips the redraw; for example, 100 and 250 both
    // map to mThreeDigit, so they count as unchanged.
    if (!countText.equals(mCountText)) {
      mCountText = countText;
      // Zero hides the badge even though its text becomes "0".
      mDrawBadge = count != 0;
      invalidate();
    }
  }

  @Override
  public void setColorFilter(final ColorFilter cf) {
    // Compares references. MainNavigationBar passes the same cached filter instance on many scroll
    // frames, and this skips those repeats.
    if (cf != mColorFilter) {
      mColorFilter = cf;
      super.setColorFilter(mColorFilter);
    }
  }
}
