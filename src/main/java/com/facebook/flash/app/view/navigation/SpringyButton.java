package com.facebook.flash.app.view.navigation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.facebook.flash.app.view.ArcSpinnerDrawable;
import com.facebook.flash.app.view.util.BarVisibility;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;

/**
 * An icon button that springs down a little while pressed and back when released.
 *
 * <p>It can also draw a soft round shadow behind its icon ({@link #setShadowAlpha}), its name
 * (the content description) or a sub text under the icon, and its icon at a smaller size
 * ({@link #setIconScale}). While deactivated it is disabled and shows a spinner instead of its
 * icon.
 */
public class SpringyButton extends ImageView {
  private static final float PRESSED_SCALE = 0.9f;
  private static final int SHADOW_COLOR = 0x40000000;

  private final Spring spring;
  private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint namePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  private float scale = 1f;
  private float pressScale = 1f;
  private float iconScale = 1f;
  private float shadowAlpha;
  private int nameAlpha;
  private String subText;
  private ArcSpinnerDrawable spinner;

  public SpringyButton(final Context context) {
    this(context, null);
  }

  public SpringyButton(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    setClickable(true);
    setFocusable(true);
    shadowPaint.setStyle(Paint.Style.FILL);
    shadowPaint.setColor(SHADOW_COLOR);
    namePaint.setColor(Color.WHITE);
    namePaint.setTextAlign(Paint.Align.CENTER);
    namePaint.setTextSize(TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    spring = BarVisibility.createSpring();
    spring.addListener(new SimpleSpringListener() {
      @Override
      public void onSpringUpdate(final Spring spring) {
        pressScale = (float) spring.getCurrentValue();
        applyScale();
      }
    });
  }

  @Override
  public void setPressed(final boolean pressed) {
    super.setPressed(pressed);
    spring.setEndValue(pressed ? PRESSED_SCALE : 1f);
  }

  /**
   * Scales the whole button; the press spring works on top of this scale.
   */
  public void setScale(final float scale) {
    this.scale = scale;
    applyScale();
  }

  /**
   * Draws the icon at this fraction of its size, around the button's centre.
   */
  public void setIconScale(final float iconScale) {
    if (this.iconScale != iconScale) {
      this.iconScale = iconScale;
      invalidate();
    }
  }

  /**
   * Alpha of the round shadow behind the icon, from 0 (none) to 1.
   */
  public void setShadowAlpha(final float alpha) {
    final float clamped = Math.max(0f, Math.min(1f, alpha));
    if (shadowAlpha != clamped) {
      shadowAlpha = clamped;
      invalidate();
    }
  }

  /**
   * Alpha of the name drawn under the icon, from 0 (hidden) to 255.
   */
  public void setNameAlpha(final int alpha) {
    final int clamped = Math.max(0, Math.min(255, alpha));
    if (nameAlpha != clamped) {
      nameAlpha = clamped;
      invalidate();
    }
  }

  /**
   * Text under the icon, such as "Mute"; null or empty for none.
   */
  public void setSubText(final String text) {
    subText = text;
    invalidate();
  }

  protected String getSubText() {
    return subText;
  }

  /**
   * Disables the button and shows a spinner in place of its icon, while its action runs.
   */
  public void deactivate() {
    setEnabled(false);
    if (spinner == null) {
      spinner = new ArcSpinnerDrawable();
      spinner.setCallback(this);
      spinner.setBounds(getPaddingLeft(), getPaddingTop(),
          getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
      invalidate();
    }
  }

  /**
   * Enables the button and shows its icon again.
   */
  public void activate() {
    setEnabled(true);
    hideProgress();
  }

  /**
   * Shows the icon again in place of the spinner; the button stays disabled until activated.
   */
  public void hideProgress() {
    if (spinner != null) {
      spinner.setAnimating(false);
      spinner.setCallback(null);
      spinner = null;
      invalidate();
    }
  }

  @Override
  protected boolean verifyDrawable(final Drawable who) {
    return (spinner != null && who == spinner) || super.verifyDrawable(who);
  }

  @Override
  protected void onDraw(final Canvas canvas) {
    final float cx = getWidth() / 2f;
    final float cy = getHeight() / 2f;
    if (shadowAlpha > 0f) {
      shadowPaint.setAlpha(Math.round(Color.alpha(SHADOW_COLOR) * shadowAlpha));
      canvas.drawCircle(cx, cy, Math.min(getWidth(), getHeight()) / 2f, shadowPaint);
    }
    if (spinner != null) {
      spinner.draw(canvas);
    } else if (iconScale != 1f) {
      final int saveCount = canvas.save();
      canvas.scale(iconScale, iconScale, cx, cy);
      super.onDraw(canvas);
      canvas.restoreToCount(saveCount);
    } else {
      super.onDraw(canvas);
    }
    final CharSequence name = getContentDescription();
    if (nameAlpha > 0 && name != null && name.length() > 0) {
      namePaint.setAlpha(nameAlpha);
      drawBottomText(canvas, name.toString());
    }
    if (subText != null && subText.length() > 0) {
      drawSubText(canvas, subText);
    }
  }

  /**
   * Draws the sub text; by default under the icon.
   */
  protected void drawSubText(final Canvas canvas, final String text) {
    namePaint.setAlpha(255);
    drawBottomText(canvas, text);
  }

  private void drawBottomText(final Canvas canvas, final String text) {
    // The text sits in the bottom padding, or on the bottom edge when there is none.
    final float baseline = getHeight()
        - Math.max(0, getPaddingBottom() / 2f - namePaint.getTextSize() / 2f)
        - namePaint.descent();
    canvas.drawText(text, getWidth() / 2f, baseline, namePaint);
  }

  private void applyScale() {
    final float total = scale * pressScale;
    setScaleX(total);
    setScaleY(total);
  }
}
