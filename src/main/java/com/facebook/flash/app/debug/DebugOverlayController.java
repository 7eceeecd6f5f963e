package com.facebook.flash.app.debug;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.flash.app.events.ConnectionStateEvent;
import com.facebook.flash.app.network.NetworkMqttChannelEvent;
import com.facebook.flash.common.AppSettings;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows DebugOverlayView over the lower third of every resumed activity while the debug overlay
 * setting (internal settings) is on. The overlay lets touches through. The realtime connection's
 * state, which ConnectionStateListener posts, is passed on to the overlay as a
 * NetworkMqttChannelEvent (0 connected, 1 connecting, 2 disconnected).
 */
public final class DebugOverlayController implements Application.ActivityLifecycleCallbacks {

  private final AppSettings appSettings;

  public DebugOverlayController(AppSettings appSettings) {
    this.appSettings = appSettings;
    EventBus.getDefault().register(this);
  }

  @Subscribe(threadMode = ThreadMode.BACKGROUND, sticky = true)
  public void onConnectionStateEvent(ConnectionStateEvent event) {
    int state;
    switch (event.state) {
      case CONNECTED:
        state = 0;
        break;
      case CONNECTING:
        state = 1;
        break;
      default:
        state = 2;
        break;
    }
    EventBus.getDefault().postSticky(new NetworkMqttChannelEvent(state));
  }

  @Override
  public void onActivityResumed(Activity activity) {
    ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
    if (content == null) {
      return;
    }
    OverlayFrame overlay = null;
    for (int i = 0; i < content.getChildCount(); i++) {
      if (content.getChildAt(i) instanceof OverlayFrame) {
        overlay = (OverlayFrame) content.getChildAt(i);
      }
    }
    boolean enabled = appSettings.isDebugOverlayEnabled();
    if (enabled && overlay == null && content instanceof FrameLayout) {
      overlay = new OverlayFrame(activity);
      overlay.addView(new DebugOverlayView(activity));
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          activity.getResources().getDisplayMetrics().heightPixels / 3,
          Gravity.BOTTOM);
      content.addView(overlay, params);
      // The overlay listens once it is attached; then it is told the state as it stands.
      final NetworkMqttChannelEvent last =
          EventBus.getDefault().getStickyEvent(NetworkMqttChannelEvent.class);
      if (last != null) {
        overlay.post(new Runnable() {
          @Override
          public void run() {
            EventBus.getDefault().post(last);
          }
        });
      }
    } else if (!enabled && overlay != null) {
      content.removeView(overlay);
    }
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

  @Override
  public void onActivityStarted(Activity activity) {}

  @Override
  public void onActivityPaused(Activity activity) {}

  @Override
  public void onActivityStopped(Activity activity) {}

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

  @Override
  public void onActivityDestroyed(Activity activity) {}

  /** Holds the overlay and lets every touch through to the screen below. */
  static final class OverlayFrame extends FrameLayout {
    OverlayFrame(Context context) {
      super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
      return false;
    }
  }
}
