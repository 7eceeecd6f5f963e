/*
 * Freehand drawing layer: each touch stroke becomes a Path stored with the color that was current
 * when it began, and onDraw replays the strokes in order. Color changes and undo requests arrive
 * through DrawingListener from a DrawingTools palette; setEnabled registers this view with that
 * palette and shows or hides it. The palette and the UI coordinator are used without null checks,
 * so callers must set both before enabling or touching the view. Analytics is filled in by
 * injection in the constructor.
 */
package com.facebook.flash.app.postcapture.drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.flash.analytics.FlashEvents;
import com.facebook.flash.analytics.SessionLogger;
import com.facebook.flash.app.postcapture.CaptureCallback;
import com.facebook.flash.app.postcapture.common.DrawingListener;
import com.facebook.flash.app.postcapture.common.DrawingTools;
import com.facebook.flash.app.view.util.BarVisibility;
import com.facebook.flash.common.DensityUtils;
import com.facebook.inject.InjectionRegistry;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;

public class DrawingCanvas extends View implements DrawingListener {

    private SessionLogger analytics;

    private final Paint paint = new Paint();
    /**
     * paths and colors are parallel lists: colors[i] is the stroke color for paths[i], and entries
     * are added and removed together.
     */
    private final ArrayList<Path> paths = new ArrayList<>();
    private final ArrayList<Integer> colors = new ArrayList<>();
    private int currentColor = Color.WHITE;

    private DrawingTools drawingTools;
    private Path currentPath;
    private CaptureCallback uiCoordinator;

    public DrawingCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);

        InjectionRegistry.inject(DrawingCanvas.class, this);

        // Only a starting value; drawPaths sets each stroke's color before drawing it.
        paint.setColor(Color.RED);
        paint.setStrokeWidth(DensityUtils.dpToPx(8));
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Rounds sharp turns between segments with a 90 px corner radius.
        paint.setPathEffect(new CornerPathEffect(90.0f));
    }

    public void setDrawingTools(DrawingTools drawingTools) {
      this.drawingTools = drawingTools;
    }

    public void setUiCoordinator(CaptureCallback uiCoordinator) {
        this.uiCoordinator = uiCoordinator;
    }

    public final boolean hasDrawings() {
        return !paths.isEmpty();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawPaths(canvas);
    }

    /**
     * Accepts any Canvas, so the same strokes can be rendered outside onDraw; later strokes are
     * drawn over earlier ones.
     */
    public final void drawPaths(Canvas canvas) {
        int n = paths.size();
        for (int i = 0; i < n; i++) {
            paint.setColor(colors.get(i));
            canvas.drawPath(paths.get(i), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        float x = event.getX();
        float y = event.getY();
        boolean consumed = false;
        // Captured before the switch, so a move, up or cancel that arrives with no stroke in
        // progress leaves the paths alone.
        boolean inPath = currentPath != null;
        switch (action) {
            case 0:
                consumed = true;
                // A new stroke is created only when none is in progress; otherwise moveTo starts a
                // new sub-path inside the current Path.
                if (currentPath == null) {
                    currentPath = new Path();
                    paths.add(currentPath);
                    colors.add(currentColor);
                    updateUndoVisibility();
                    analytics.log(FlashEvents.flashDrawingStarted,
                        ImmutableMap.<String, String>builder().put("color", String.valueOf(currentColor)));
                }
                currentPath.moveTo(x, y);
                // A line to the same point gives a tap with no movement a segment to draw.
                currentPath.lineTo(x, y);
                uiCoordinator.onShow();
                break;
            case MotionEvent.ACTION_MOVE:
                consumed = inPath;
                if (inPath) {
                    currentPath.lineTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                consumed = true;
                if (inPath) {
                    // Replaces the last recorded point with the final position instead of adding
                    // another one.
                    currentPath.setLastPoint(x, y);
                    currentPath = null;
                }
                uiCoordinator.onHide();
                break;
        }
        // Redraws only for events this view handled; moves with no stroke in progress return
        // false.
        if (consumed) {
            invalidate();
        }
        return consumed;
    }

    static void setAnalytics(DrawingCanvas drawingCanvas, SessionLogger flashAnalyticsLogger) {
        drawingCanvas.analytics = flashAnalyticsLogger;
    }

    private void updateUndoVisibility() {
        // Called only right after a stroke is added, so the size is at least one and the button is
        // shown.
        if (paths.size() > 0) {
            drawingTools.showUndoButton();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            drawingTools.setListener(this);
            // Syncs the palette selection to this view's color; if that swatch is already
            // selected, no onColorChanged call follows.
            drawingTools.setColor(currentColor);
            BarVisibility.show(drawingTools);
            return;
        }
        BarVisibility.hide(drawingTools);
    }

    @Override
    public final void onColorChanged(int color) {
        currentColor = color;
    }

    @Override
    public final void onUndo() {
        // Removes the most recent stroke and its color; with no strokes this does nothing.
        int lastIndex = paths.size() - 1;
        if (lastIndex >= 0) {
            paths.remove(lastIndex);
            int removedColor = colors.remove(lastIndex);
            invalidate();
            analytics.log(FlashEvents.flashDrawingRemoved,
                ImmutableMap.<String, String>builder().put("color", String.valueOf(removedColor)));
            // Removing index 0 leaves the list empty, so undo is hidden until the next stroke.
            if (lastIndex == 0) {
                drawingTools.hideUndoButton();
            }
        }
    }
}
