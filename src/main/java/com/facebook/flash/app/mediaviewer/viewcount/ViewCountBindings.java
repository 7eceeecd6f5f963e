/*
 * Names the modules that ViewCountFragment's dependencies come from and binds a new
 * ViewCountFragmentInjector to that class. ViewCountModule.configure calls it with its own binder.
 */
package com.facebook.flash.app.mediaviewer.viewcount;

import com.facebook.inject.CoreModule;
import com.facebook.inject.ModuleBinder;
import com.facebook.flash.app.async.ExecutorModule;
import com.facebook.flash.app.network.FlashNetworkModule;
import com.facebook.flash.app.view.TooltipModule;
import com.facebook.flash.common.FlashCommonModule;
import com.facebook.flash.service.network.FlashServiceNetworkModule;

/**
 * Static helper class for registering all injected components needed by {@link
 * ViewCountFragment} to the dependency injection container.
 */
final class ViewCountBindings {

  static void registerModules(ModuleBinder binder) {
    binder.requireModule(ExecutorModule.class);
    binder.requireModule(FlashNetworkModule.class);
    binder.requireModule(TooltipModule.class);
    binder.requireModule(FlashCommonModule.class);
    binder.requireModule(FlashServiceNetworkModule.class);
    binder.requireModule(CoreModule.class);

    // The injector bound here sets networkExecutor, loader and backgroundExecutor through
    // ViewCountFragment.injectDependencies.
    binder.bindInjector(ViewCountFragment.class).to(new ViewCountFragmentInjector());
  }

}
