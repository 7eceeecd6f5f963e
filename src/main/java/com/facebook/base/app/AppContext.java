package com.facebook.base.app;

import android.app.ActivityThread;
import android.app.Application;

/**
 * The process's Application, for code that holds no Context of its own (stores, settings, network
 * helpers). It is read from the running ActivityThread, so it is there as soon as the Application
 * has been created and needs no set-up call.
 */
public final class AppContext {

  private AppContext() {}

  public static Application get() {
    final Application application = ActivityThread.currentApplication();
    if (application == null) {
      throw new IllegalStateException("No Application has been created in this process yet");
    }
    return application;
  }

  public static Application getApplication() {
    return get();
  }
}
