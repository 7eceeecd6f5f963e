/*
 * Declares the process bindings that ProcessModule.configure installs. Process info comes from a
 * singleton-scoped ProcessInfoProvider, the process name from an unscoped provider, and the @Pid
 * Integer from ProcessPidProvider.
 */
package com.facebook.common.process;

import com.facebook.common.android.AndroidModule;
import com.facebook.inject.Binder;
import com.facebook.inject.InjectorModule;

import javax.inject.Singleton;

final class ProcessBindings {
  static void bind(Binder binder) {
    binder.requireModule(AndroidModule.class);
    binder.requireModule(InjectorModule.class);

    binder.bind(ProcessInfoProvider.class)
            .toProvider(new ProcessInfoProviderProvider())
            .in(Singleton.class);
    // This binding is unscoped, so its provider runs on every request; ProcessName.getCurrent
    // still caches the parsed name.
    binder.bind(ProcessName.class)
            .toProvider(new ProcessNameProvider());
    binder.bindDefault(ProcessInfo.class).to(ProcessInfoProvider.class);

    binder.bind(Integer.class).annotatedWith(Pid.class)
            .toProvider(new ProcessPidProvider());
  }
}
