package com.facebook.flash.app.session;

import java.util.Timer;
import java.util.TimerTask;

/** Timeout group creation after a few seconds if it hasn't been created. */
public final class SessionTimer {

  /* How long group creation may take before the session times out. */
  private static final int GROUP_CREATION_TIMEOUT_MS = 10 * 1000;

  /* Notified when the timer fires. */
  final GroupSession session;

  /* The pending timeout, if any. */
  private Timer timer;

  public SessionTimer(final GroupSession session) {
    this.session = session;
  }

  /**
   * Cancels any earlier timeout first, so at most one is pending. It fires once after 10 * 1000 =
   * 10,000 ms on the Timer's own thread.
   */
  public final void start() {
    cancel();
    timer = new Timer();
    timer.schedule(
        new TimerTask() {

          @Override
          public void run() {
            SessionTimer.this.cancel();
            session.onTimeout();
          }
        },
        GROUP_CREATION_TIMEOUT_MS);
  }

  /**
   * Does nothing when no timeout is pending.
   */
  final void cancel() {
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
  }
}
