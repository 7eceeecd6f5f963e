/*
 * Simulates a flash with the screen. A full-window white view is added over the Activity and the
 * window brightness is forced to maximum, and both are undone one second after the last show. show
 * and hide may be called from any thread, but the window work always runs on the main looper and
 * is posted through a Handler when needed. The flashing flag keeps the overlay from being added
 * twice, and a single Timer holds the pending auto-hide.
 */
package com.facebook.cameracore.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.util.Timer;
import java.util.TimerTask;

public final class ScreenFlash {
    private View overlay;
    private LinearLayout.LayoutParams layoutParams;
    private boolean flashing;
    private final Handler handler;
    private Timer timer;

    /**
     * The Context must be an Activity, because showing and hiding cast it to get the window.
     */
    public ScreenFlash(Context ctx) {
        overlay = new View(ctx);
        overlay.setBackgroundColor(Color.WHITE);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        handler = new Handler(Looper.getMainLooper());
    }

    public final void show(final FlashCallback callback) {
        cancelTimer();

        if (isMainThread()) {
            showNow(callback);
        } else {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    showNow(callback);
                }
            });
        }
    }

    public final void hide() {
        cancelTimer();

        if (isMainThread()) {
            hideNow();
        } else {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    hideNow();
                }
            });
        }
    }

    public final boolean isShowing() {
        return flashing;
    }

    final void showNow(FlashCallback callback) {
        // Only the first call of a flash changes the window, so onShown fires once per flash; every
        // call restarts the auto-hide.
        if (!flashing) {
            flashing = true;

            Window window = ((Activity) overlay.getContext()).getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // 1f overrides the window to full brightness.
            layoutParams.screenBrightness = 1f;
            window.setAttributes(layoutParams);
            window.addContentView(overlay, this.layoutParams);

            if (callback != null) {
                callback.onShown();
            }
        }

        cancelTimer();
        // Example: a show at 0 ms and another at 600 ms leave one timer, so the flash hides at
        // 1600 ms. The timer thread calls hide, which posts back to the main thread.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public final void run() {
                hide();
            }
        }, 1000);
    }

    final void hideNow() {
        if (flashing) {
            Window window = ((Activity) overlay.getContext()).getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // -1f removes the override, so the window returns to the user's brightness setting.
            layoutParams.screenBrightness = -1f;
            window.setAttributes(layoutParams);

            ((ViewGroup) overlay.getParent()).removeView(overlay);
            flashing = false;
        }
    }

    private static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
