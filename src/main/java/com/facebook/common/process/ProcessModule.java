/*
 * Binds process information for the injector and supplies the static helpers called by the
 * generated providers. configure delegates to ProcessBindings. Each lookup helper branches on
 * DebugFlags.debug: debug builds ask the injector by type and qualifier, and other builds go
 * through StaticBindingDispatcher or a StaticProvider keyed by InjectionKeys. The
 * ProcessInfoProvider factory caches one instance in a volatile static field.
 */
package com.facebook.common.process;

import android.app.ActivityManager;
import android.content.Context;

import com.facebook.inject.ApplicationInjector;
import com.facebook.inject.InjectorLike;
import com.facebook.inject.ModuleBase;
import com.facebook.inject.SingletonScope;
import com.facebook.inject.StaticProvider;
import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;

import javax.inject.Provider;

/**
 * This module provides facilities for working with the current process info.
 */
public class ProcessModule extends ModuleBase {
  private static volatile ProcessInfoProvider processInfoProvider;

  @Override
  protected void configure() {
    ProcessBindings.bind(getBinder());
  }

  /**
   * Reads android.os.Process.myPid on every call; nothing is cached.
   */
  @Pid
  static Integer providePid() {
    return android.os.Process.myPid();
  }

  static ProcessName provideProcessName(ProcessInfo processInfo) {
    return processInfo.getProcessName();
  }

  public static final Object getInstance_Integer_com_facebook_common_process_Pid() {
    return providePid();
  }

  /**
   * This is double-checked creation. The unlocked null test skips locking once the instance
   * exists, and the volatile field makes the fully built object visible to other threads.
   * Construction runs only when SingletonScope.enter returns a scope. exit sits in finally, so the
   * scope is left even if a lookup or the constructor throws. If enter returns null, the current
   * field value, possibly null, is returned.
   */
  public static final Object newInstance_com_facebook_common_process_ProcessInfoProvider(InjectorLike injector) {
    if (processInfoProvider == null) {
      synchronized (ProcessInfoProvider.class) {
        SingletonScope binderThreadSafe_injector = SingletonScope.enter(processInfoProvider, injector);
        if (binderThreadSafe_injector != null) {
          try {
            // Dependencies come from the application injector, not from the injector passed in.
            ApplicationInjector injector_ProcessModule_ATTHSM = injector
                .getApplicationInjector();
            processInfoProvider = new ProcessInfoProvider(
                ProcessModule.getContext(injector_ProcessModule_ATTHSM),
                ProcessModule.getActivityManager(injector_ProcessModule_ATTHSM),
                ProcessModule.getPidProvider(injector_ProcessModule_ATTHSM));
          } finally {
            binderThreadSafe_injector.exit();
          }
        }
      }
    }
    return processInfoProvider;
  }

  /**
   * ProcessNameProvider calls this to read the name from the bound ProcessInfo.
   */
  public static ProcessInfo getProcessInfo(InjectorLike binder) {
    if (DebugFlags.debug) {
      return binder.getInstance(ProcessInfo.class);
    } else {
      return (ProcessInfo) StaticBindingDispatcher.getBinding(
          InjectionKeys.PROCESS_INFO,
          binder);
    }
  }

  /**
   * Returns a Provider, so callers read the pid through get rather than when they are built.
   */
  public static Provider getPidProvider(InjectorLike binder) {
    if (DebugFlags.debug) {
      return binder.getProvider(Integer.class, Pid.class);
    } else {
      return new StaticProvider<Integer>(InjectionKeys.PID, binder);
    }
  }

  /**
   * Called by ProcessInfoProviderProvider and by the ProcessInfoProvider factory, like getContext
   * and getPidProvider.
   */
  public static ActivityManager getActivityManager(InjectorLike binder) {
    if (DebugFlags.debug) {
      return binder.getInstance(ActivityManager.class);
    } else {
      return (ActivityManager) StaticBindingDispatcher.getBinding(
          InjectionKeys.ACTIVITY_MANAGER,
          binder);
    }
  }

  public static Context getContext(InjectorLike binder) {
    if (DebugFlags.debug) {
      return binder.getInstance(Context.class);
    } else {
      return (Context) StaticBindingDispatcher.getBinding(
          InjectionKeys.CONTEXT,
          binder);
    }
  }
}
