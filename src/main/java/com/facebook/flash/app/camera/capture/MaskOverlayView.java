/*
 * SurfaceView that reacts to face-tracking state by showing one of two sibling overlays, a
 * FaceFinderView hint or a PromptView. It adds both overlays to its parent when attached and
 * removes them when detached. Tracking updates store the state and post updateVisibility to the
 * view's queue, and setMask resets the prompt for each new mask. Timed show and hide steps are
 * posted Runnables, so setMask and detaching cancel them before delayed steps can act on stale
 * state.
 */
package com.facebook.flash.app.camera.capture;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.flash.app.camera.iface.FaceFinderView;
import com.facebook.flash.app.camera.iface.PromptView;
import com.facebook.flash.app.model.mask.MaskLabel;
import com.facebook.flash.app.model.mask.Photo;

import me.zenrator.sdk.android.tracking.FaceTrackingListener;

public final class MaskOverlayView
    extends SurfaceView
    implements FaceTrackingListener {
  FaceFinderView hintView;
  PromptView promptView;
  private Photo mask;
  private int state;
  /**
   * Limits the prompt to once per mask; setMask clears it.
   */
  private boolean promptShown;

  private final Runnable showHintRunnable = new Runnable() {
    @Override
    public final void run() {
      MaskOverlayView.this.hintView.setVisibility(View.VISIBLE);
    }
  };
  private final Runnable showPromptRunnable = new Runnable() {
    @Override
    public final void run() {
      MaskOverlayView.this.promptView.show();
    }
  };
  private final Runnable hidePromptRunnable = new Runnable() {
    @Override
    public final void run() {
      MaskOverlayView.this.promptView.hide();
    }
  };
  private final Runnable updateStateRunnable = new Runnable() {
    @Override
    public final void run() {
      MaskOverlayView.this.updateVisibility();
    }
  };

  public MaskOverlayView(Context context) {
    super(context);
  }

  public final void setMask(Photo mask) {
    if (this.mask != mask) {
      this.mask = mask;
      this.promptShown = false;
      cancelRunnables(showHintRunnable, showPromptRunnable, hidePromptRunnable);

      // Without a mask, both overlays are hidden. If the overlays do not exist yet,
      // updateVisibility runs instead and returns at once because hintView is null.
      if (this.mask == null && this.hintView != null) {
        this.hintView.setVisibility(View.GONE);
        this.promptView.hide();
      }
      else {
        updateVisibility();
      }
    }
  }

  @Override
  public final void onTrackingStateChanged(int state) {
    this.state = state;
    // post moves the visibility change onto the UI thread's queue, and only the latest stored
    // state is read when it runs.
    post(this.updateStateRunnable);
  }

  private void updateVisibility() {
    if (this.hintView != null) {
      // Positive states and -2 show the prompt, 0 shows the hint after a delay, and -1 hides the
      // hint and cancels its pending show; any other value changes nothing.
      if (this.state > 0 || this.state == -2) {
        showPrompt();
      }
      else if (this.state == 0) {
        showHint();
      }
      else if (this.state == -1) {
        removeCallbacks(this.showHintRunnable);
        this.hintView.setVisibility(View.GONE);
      }
    }
  }

  private void showHint() {
    cancelRunnables(showPromptRunnable, hidePromptRunnable);
    this.promptView.hide();
    postDelayed(this.showHintRunnable, 1000);
  }

  private void showPrompt() {
    this.hintView.setVisibility(View.GONE);
    removeCallbacks(this.showHintRunnable);

    // The label is set even when it is null, but only a non-null label is shown, from 400 ms to
    // 2200 ms, which is 1800 ms on screen.
    if (!this.promptShown && this.mask != null) {
      this.promptShown = true;

      MaskLabel label = mask.getPromptLabel();
      this.promptView.setPrompt(label);
      if (label != null) {
        postDelayed(this.showPromptRunnable, 400);
        postDelayed(this.hidePromptRunnable, 2200);
      }
    }
  }

  @Override
  protected final void onAttachedToWindow() {
    super.onAttachedToWindow();

    // Overlays are created once per attachment and start GONE. They go into the parent, which must
    // be a ViewGroup that accepts FrameLayout.LayoutParams.
    if (this.hintView == null) {
      Context context = getContext();
      this.hintView = addOverlayView(new FaceFinderView(context));
      this.promptView = addOverlayView(new PromptView(context));
    }
  }

  @Override
  protected final void onDetachedFromWindow() {
    if (this.hintView != null) {
      cancelRunnables(showHintRunnable,
          showPromptRunnable,
          hidePromptRunnable);

      // The overlays belong to the parent, so they are removed from it once the current detach
      // pass has finished.
      final ViewGroup parent = getParentView();
      // The parent and views are copied to finals because the fields are nulled below before the
      // posted removal runs; the null fields make the next attach build fresh overlays.
      final View hint = this.hintView;
      final View prompt = this.promptView;
      new Handler(Looper.getMainLooper()).post(new Runnable() {
        @Override
        public final void run() {
          parent.removeView(hint);
          parent.removeView(prompt);
        }
      });

      this.hintView = null;
      this.promptView = null;
    }

    super.onDetachedFromWindow();
  }

  private ViewGroup getParentView() {
    return (ViewGroup) getParent();
  }

  private void cancelRunnables(Runnable... runnables) {
    for (Runnable runnable : runnables) {
      removeCallbacks(runnable);
    }
  }

  private <V extends View> V addOverlayView(V view) {
    view.setVisibility(View.GONE);
    getParentView().addView(view, layoutParams);
    return view;
  }

  private static final FrameLayout.LayoutParams layoutParams =
      new FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT,
      Gravity.CENTER);
}
