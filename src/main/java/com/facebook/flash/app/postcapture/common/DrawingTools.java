/*
 * Builds a vertical palette with one ColorSwatch per entry in COLORS plus an undo button, tracks
 * which swatch is selected, and reports selection changes and undo taps to a single
 * DrawingListener. Swatches are added first, in COLORS order, so child index equals palette index;
 * the undo button is added last. indexOfColor, setColor and onClick all rely on that ordering. The
 * selection starts at child 0, and each swatch reads the static paints and sizes defined here when
 * it draws.
 */
package com.facebook.flash.app.postcapture.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.R;
import com.facebook.flash.app.view.navigation.SpringyButton;
import com.facebook.flash.app.view.util.BarVisibility;
import com.facebook.flash.common.DensityUtils;

public class DrawingTools extends ViewGroup implements View.OnClickListener {
    static final Paint fillPaint;
    static final Paint strokePaint;
    private static final float shadowRadius = DensityUtils.dpToPx(4);
    private static final float strokeWidth = DensityUtils.dpToPx(3);

    static {
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        // Filled circles get a shadow with a 4 dp radius, offset one pixel down.
        fillPaint.setShadowLayer(shadowRadius, 0.0f, 1.0f, 1714631475);
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setAntiAlias(true);
    }
    private static final int[] COLORS = new int[]{-12523521, -3866829, -39539, -7058715, -19084, Color.WHITE, Color.BLACK};
    private final int buttonSize = DensityUtils.dpToPx(28);
    private final int padding = DensityUtils.dpToPx(8);
    /**
     * Each cell is the button plus padding on both sides, so 28 dp and 8 dp give a 28 + 16 = 44 dp
     * square.
     */
    final int swatchSize = this.buttonSize + (this.padding << 1);
    final float swatchRadius = ((float) (this.buttonSize / 2));
    /**
     * Pulling the ring in by half the stroke width keeps the whole stroke inside the filled
     * circle's edge.
     */
    final float selectedRadius = this.swatchRadius - (strokeWidth / 2.0f);
    private SpringyButton undoButton;
    private int color;
    private int selectedIndex;
    DrawingListener listener;

    /**
     * Linear search for the palette index of a color; a color outside COLORS throws
     * IllegalArgumentException.
     */
    private static int indexOfColor(int color) {
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i] == color) {
                return i;
            }
        }
        throw new IllegalArgumentException("Illegal color: " + color);
    }

    public DrawingTools(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
        setClipToPadding(false);
        for (int color : COLORS) {
            ColorSwatch colorSwatch = new ColorSwatch(this, context, color);
            colorSwatch.setOnClickListener(this);
            addView(colorSwatch);
        }
        this.undoButton = new SpringyButton(context);
        this.undoButton.setImageResource(R.drawable.ic_camera_undo_36);
        this.undoButton.setPadding(this.padding, this.padding, this.padding, this.padding);
        this.undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    listener.onUndo();
                }
            }
        });
        this.undoButton.setVisibility(View.GONE);
        addView(this.undoButton);
        // Matches the default selectedIndex of 0, so the first palette color starts out selected.
        getChildAt(0).setSelected(true);
    }

    public void setListener(DrawingListener listener) {
        this.listener = listener;
    }

    public int getColor() {
        return this.color;
    }

    /**
     * Because child i is the swatch for COLORS[i], the palette index also picks the child. The
     * color field is stored before the lookup, so it is already updated if the lookup throws.
     * getColor reports the last value passed here; taps on swatches do not change it.
     */
    public void setColor(int color) {
        this.color = color;
        onClick(getChildAt(indexOfColor(color)));
    }

    @Override
    public void onClick(View v) {
        // Tapping the swatch that is already selected does nothing, so the listener hears only
        // real changes.
        if (!v.isSelected()) {
            getChildAt(this.selectedIndex).setSelected(false);
            v.setSelected(true);
            this.selectedIndex = indexOfChild(v);
            if (this.listener != null) {
                this.listener.onColorChanged(COLORS[this.selectedIndex]);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs and uses one column swatchSize wide with a cell per child, so
        // the hidden undo button still keeps its cell; eight children at 44 dp give 352 dp.
        setMeasuredDimension(this.swatchSize, this.swatchSize * getChildCount());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The undo button is the last child and sits above the swatches.
        int childCount = getChildCount() - 1;
        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);
            int swatchTop = this.swatchSize * i;
            // Swatch i is shifted one cell down, below the undo button; for example, i = 0 spans
            // swatchSize to 2 * swatchSize.
            v.layout(0, this.swatchSize + swatchTop, this.swatchSize, swatchTop + (this.swatchSize << 1));
        }
        getChildAt(childCount).layout(0, 0, this.swatchSize, this.swatchSize);
    }

    public final void showUndoButton() {
        BarVisibility.show(this.undoButton);
    }

    public final void hideUndoButton() {
        BarVisibility.hide(this.undoButton);
    }
}
