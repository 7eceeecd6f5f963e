/*
 * Application entry shell that records when the process attaches a context and names the
 * application class that holds the app's logic. It also returns the inherited delegate and reports
 * readiness from ProcessState.
 */
package com.facebook.flash.app.shell;

import android.content.Context;

import com.facebook.common.process.ProcessState;
import com.facebook.inject.ApplicationDelegateHolder;
import com.facebook.liblite.app.shell.ApplicationShell;

/**
 * The application class for flash
 *
 */
public class FlashApplicationShell extends ApplicationShell implements ApplicationDelegateHolder {

  public long startTimeNanos = 0L;

  @Override
  protected void attachBaseContext(Context base) {
    // Taken before super.attachBaseContext so that the measured span includes that call; a
    // nanoTime value only has meaning as a difference from another nanoTime reading.
    startTimeNanos = System.nanoTime();
    super.attachBaseContext(base);
  }

  @Override
  protected final String getApplicationClassName() {
    return "com.facebook.flash.app.FlashApplication";
  }

  @Override
  public final Object getShellDelegate() {
    return delegate;
  }

  @Override
  protected final boolean isProcessReady() {
    return ProcessState.isReady();
  }
}
