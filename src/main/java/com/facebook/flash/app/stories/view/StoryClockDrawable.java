/*
 * Draws a circular countdown for a story: a filled circle, with a white wedge swept clockwise from
 * the top. The circle's colour marks which 100-unit band the progress falls in. The constructor
 * reads size and colours from resources and passes the initial progress to setProgress.
 * setProgress picks the colour and reduces progress to its position within the band, which draw
 * then uses.
 */
package com.facebook.flash.app.stories.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.facebook.R;

public final class StoryClockDrawable extends Drawable {

    private final RectF mRect;
    private final int mColor48, mColor72, mColor24, mWidth;
    private final Paint mCirclePaint, mWhitePaint;

    private int mProgress;

    public StoryClockDrawable(final Context context, final int initialProgress) {
        final Resources resources = context.getResources();
        // Used as both width and height, so the drawable is square.
        mWidth = resources.getDimensionPixelSize(R.dimen.story_clock_drawable_width);
        mColor24 = resources.getColor(R.color.color_story_clock_24);
        mColor48 = resources.getColor(R.color.color_story_clock_48);
        mColor72 = resources.getColor(R.color.color_story_clock_72);
        mWhitePaint = new Paint();
        mWhitePaint.setColor(resources.getColor(android.R.color.white));
        mCirclePaint = new Paint();
        mProgress = initialProgress;

        setProgress(initialProgress);

        // Used for drawing the arc.
        mRect = new RectF(0, 0, mWidth, mWidth);
    }

    /**
     * Picks the circle color for the progress band and keeps the progress within that band.
     * @param progress
     */
    private void setProgress(int progress) {
        // Example: 125 selects the middle band and becomes 25; values up to 100 are used as they
        // are.
        if (progress <= 100) {
            // 0-24
            mCirclePaint.setColor(mColor24);
        } else if (progress <= 200) {
            // 24-48
            mCirclePaint.setColor(mColor48);
            progress -= 100;
        } else if (progress <= 300){
            // 48-72
            mCirclePaint.setColor(mColor72);
            progress -= 200;
        }
        mProgress = progress;
        invalidateSelf();
    }

    @Override
    public void draw(final Canvas canvas) {
        canvas.drawCircle(mWidth / 2, mWidth / 2, mWidth / 2, mCirclePaint);
        // Starts at -90 degrees, the top; with useCenter true, the arc is drawn as a filled wedge.
        canvas.drawArc(mRect, -90, getSweepAngle(), true, mWhitePaint);
    }

    private float getSweepAngle() {
        // Maps the position in the band to degrees minus one: 25 gives 360 * 25 / 100 - 1 = 89.
        return 360.0f * mProgress/100 - 1.0f;

    }

    /**
     * Alpha and colour filters are not applied; draw always uses its own paints.
     */
    @Override
    public void setAlpha(final int alpha) {
    }

    @Override
    public void setColorFilter(final ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    public int getIntrinsicWidth() {
        return mWidth;
    }

    public int getIntrinsicHeight() {
        return mWidth;
    }
}
