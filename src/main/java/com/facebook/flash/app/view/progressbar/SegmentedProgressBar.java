/*
 * Setters store the segment count, current index and progress, then invalidate; onDraw paints each
 * segment as a translucent rounded bar, with an opaque bar over it as wide as that segment's fill
 * fraction.
 */
package com.facebook.flash.app.view.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.flash.common.DensityUtils;

/**
 * A progress bar split into equal segments, one per item: segments before the current one are
 * full, the current one fills with the progress, and the rest are empty.
 */
public class SegmentedProgressBar extends View {
  private static final int EMPTY_COLOR = 0x66FFFFFF;
  private static final int FULL_COLOR = 0xFFFFFFFF;

  private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint fullPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final RectF rect = new RectF();
  private final int gap = DensityUtils.dpToPx(2);

  private int segments = 1;
  private int currentSegment;
  private float progress;

  public SegmentedProgressBar(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    emptyPaint.setColor(EMPTY_COLOR);
    fullPaint.setColor(FULL_COLOR);
  }

  public void setSegments(final int segments) {
    // Keeps at least one segment, so onDraw never divides by zero.
    this.segments = Math.max(1, segments);
    invalidate();
  }

  public void setCurrentSegment(final int segment) {
    currentSegment = segment;
    // Switching segments restarts the fill from empty.
    progress = 0f;
    invalidate();
  }

  /** Progress through the current segment, from 0 to 1. */
  public void setProgress(final float progress) {
    this.progress = Math.max(0f, Math.min(1f, progress));
    invalidate();
  }

  @Override
  protected void onDraw(final Canvas canvas) {
    // Gaps are taken out first and the rest is shared equally, e.g. width 100, 3 segments, 2 px
    // gap gives (100 - 4) / 3 = 32 px each, starting at 0, 34 and 68.
    final float width = (getWidth() - gap * (segments - 1)) / (float) segments;
    final float radius = getHeight() / 2f;
    for (int i = 0; i < segments; i++) {
      final float left = i * (width + gap);
      rect.set(left, 0, left + width, getHeight());
      canvas.drawRoundRect(rect, radius, radius, emptyPaint);
      // Segments before currentSegment are full, it fills by progress, later ones are empty; an
      // index past the last segment fills them all.
      final float filled = i < currentSegment ? 1f : i == currentSegment ? progress : 0f;
      if (filled > 0f) {
        rect.set(left, 0, left + width * filled, getHeight());
        canvas.drawRoundRect(rect, radius, radius, fullPaint);
      }
    }
  }
}
