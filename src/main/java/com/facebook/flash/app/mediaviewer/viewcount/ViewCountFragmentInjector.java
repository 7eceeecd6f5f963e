/*
 * Fills a ViewCountFragment by calling ViewCountModule's three providers, with this injector as
 * the resolver. The results are passed to injectDependencies in its parameter order: network
 * executor, AppLifecycle, background executor.
 */
package com.facebook.flash.app.mediaviewer.viewcount;

import com.facebook.inject.Injector;

/**
 * Injects the dependencies of {@link ViewCountFragment}
 */
public final class ViewCountFragmentInjector extends Injector {

  @Override
  public final void inject(Object contextModel) {
    injectFragment((ViewCountFragment) contextModel);
  }

  private void injectFragment(ViewCountFragment contextModel) {
    ViewCountFragment.injectDependencies(contextModel,
        ViewCountModule.provideNetworkExecutor(this),
        ViewCountModule.provideViewCountSettings(this),
        ViewCountModule.provideViewCountExecutor(this));
  }

  @Override
  public final boolean equals(Object obj) {
    // Any two instances compare equal, since the class holds no state.
    return obj instanceof ViewCountFragmentInjector;
  }
}
