package com.facebook.liblite.app.delegate;

import android.app.Application;
import android.content.res.Configuration;

/**
 * The application's logic, created by ApplicationShell from its class name with the shell as
 * argument, and sent the shell's lifecycle callbacks. Subclasses override the callbacks they need.
 */
public abstract class AppComponent {

  private final Application application;

  public AppComponent(Application application) {
    this.application = application;
  }

  public final Application getApplication() {
    return application;
  }

  public void onCreate() {
  }

  public void onConfigurationChanged(Configuration newConfig) {
  }

  public void onLowMemory() {
  }

  public void onTrimMemory(int level) {
  }
}
