/*
 * Draws one participant row: a profile picture, three typing dots and a rounded outline in the
 * participant's color. bind sets the picture, color and position, and starts or stops a looping
 * 3000 ms animator when the typing flag flips. Each animator frame reports the stored position to
 * the listener, which in the adapter rebinds this row. Attaching to a window restarts the animator
 * if typing is set, and detaching always stops it.
 */
package com.facebook.flash.app.chat.presence;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.facebook.R;
import com.facebook.flash.app.data.model.ChatParticipant;
import com.facebook.flash.app.profilepic.ProfilePictureDrawee;

/**
 * A LinearLayout that displays a {@link com.facebook.flash.app.profilepic.ProfilePictureDrawee} and {@link TypingDotView}s.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class PresenceListItemView extends LinearLayout {
    private final Paint paint;
    private float strokeWidth;
    private int color;
    public final ProfilePictureDrawee profilePicture;
    public final View typingDotsContainer;
    public final TypingDotView[] typingDots = new TypingDotView[3];
    private final RectF dotRect = new RectF();
    private final ValueAnimator animator;
    int position;
    boolean typing;
    PresenceAnimationUpdateListener animationListener;

    public PresenceListItemView(Context context) {
        this(context, null);
    }

    public PresenceListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PresenceListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflate(context, R.layout.presence_list_item_content, this);
        profilePicture = (ProfilePictureDrawee) findViewById(R.id.profile_picture);
        typingDotsContainer = findViewById(R.id.typing_dots_container);
        typingDots[0] = (TypingDotView) findViewById(R.id.typing_dot_1);
        typingDots[1] = (TypingDotView) findViewById(R.id.typing_dot_2);
        typingDots[2] = (TypingDotView) findViewById(R.id.typing_dot_3);

        // Staggers the dots by 500 ms inside the 3000 ms cycle. Dot 0 gets 0 to about 0.333 of the
        // animator fraction, dot 1 about 0.167 to 0.5, and dot 2 about 0.333 to 0.667.
        long startTime = 0l;
        long endTime = 1000l;
        for (int i = 0; i < typingDots.length; i++) {
            final float startFraction = startTime / 3000f;
            startTime += 500l;
            final float endFraction = endTime / 3000f;
            endTime += 500l;
            typingDots[i].setAnimationRange(startFraction, endFraction);
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        // 2 dp converted to pixels for the screen density; draw also uses it to inset the outline.
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);

        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(3000l);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // position is read at frame time, so frames follow whichever row the view was last
                // bound to.
                if (animator.isRunning() && animationListener != null) {
                    animationListener.onAnimationUpdate(position);
                }
            }
        });
        // ViewGroups skip their own drawing by default, and clearing that flag lets the outline in
        // draw appear.
        setWillNotDraw(false);
    }

    public void setPresenceAnimationUpdateListener(PresenceAnimationUpdateListener listener) {
        this.animationListener = listener;
    }

    public final void bind(ChatParticipant item, int position, int colorId, boolean isOnline) {
        profilePicture.setImageByType(item.getId(), 0);
        this.position = position;
        Resources r = getContext().getResources();
        // colorId is a color resource id, either from the participant palette or the transparent
        // system color. It is resolved here to an ARGB value that both the dots and the outline
        // use.
        color = r.getColor(colorId);
        for (int i = 0; i < typingDots.length; i++) {
            typingDots[i].setColor(color);
        }
        // Acting only when the flag flips keeps the rebinds on every frame from restarting the
        // running animator.
        if (typing != isOnline) {
            typing = isOnline;
            post(new Runnable() {
                @Override
                public void run() {
                    // typing is read when this runs, so if two binds flip it before then, the
                    // latest value wins.
                    if (typing) {
                        startAnimation();
                    } else {
                        stopAnimation();
                    }
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (typing) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // typing is left unchanged, so onAttachedToWindow resumes the animation after a reattach.
        stopAnimation();
    }

    final void startAnimation() {
        typingDotsContainer.setVisibility(VISIBLE);
        animator.start();
    }

    final void stopAnimation() {
        typingDotsContainer.setVisibility(GONE);
        animator.cancel();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        paint.setColor(color);
        int width = getWidth();
        int height = getHeight();
        // Insetting by half the stroke keeps the whole stroke inside the view. For example, a 48
        // px height and 4 px stroke give a rect from 2 to 46 (44 px tall) with radius 22, so the
        // ends are fully round.
        float radius = (height - strokeWidth) / 2f;
        dotRect.set(strokeWidth / 2f, strokeWidth / 2f, width - strokeWidth / 2f, height
                - strokeWidth / 2f);
        canvas.drawRoundRect(dotRect, radius, radius, paint);
    }
}
