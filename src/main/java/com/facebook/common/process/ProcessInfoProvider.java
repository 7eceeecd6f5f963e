/*
 * Injectable ProcessInfo that stores a context, an activity manager and a pid provider.
 * getProcessName returns the value cached process-wide by ProcessName.getCurrent, so every
 * instance reports the same name.
 */
package com.facebook.common.process;

import android.app.ActivityManager;
import android.content.Context;

import javax.inject.Provider;
import javax.inject.Singleton;

/**
 * Provides information about current process.
 */
@Singleton
public class ProcessInfoProvider implements ProcessInfo {

  private static final Class<?> TAG = ProcessInfoProvider.class;

  private final Context context;
  private final ActivityManager activityManager;
  private final Provider<Integer> pidProvider;

  /**
   * This form is called by ProcessInfoProviderProvider; the three-argument form is called by
   * ProcessModule's cached singleton factory.
   */
  public ProcessInfoProvider(
      Context context,
      ActivityManager activityManager,
      @Pid Provider<Integer> pidProvider,
      byte unused) {
    this.context = context;
    this.activityManager = activityManager;
    this.pidProvider = pidProvider;
  }

  public ProcessInfoProvider(
      Context context,
      ActivityManager activityManager,
      @Pid Provider<Integer> pidProvider) {
    this.context = context;
    this.activityManager = activityManager;
    this.pidProvider = pidProvider;
  }

  @Override
  public final ProcessName getProcessName() {
    return ProcessName.getCurrent();
  }
}
