/*
 * Supplies ViewCountFragment's three dependencies, and configure registers the required modules
 * through ViewCountBindings. Each provider resolves by class when DebugFlags.debug is set.
 * Otherwise it resolves by an InjectionKeys constant through StaticBindingDispatcher, and the
 * result is cast to the return type.
 */
package com.facebook.flash.app.mediaviewer.viewcount;

import com.facebook.inject.AbstractModule;
import com.facebook.inject.InstanceResolver;
import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;
import com.facebook.flash.app.async.Background;
import com.facebook.flash.common.AppLifecycle;
import com.facebook.flash.service.network.NetworkExecutor;
import com.google.common.util.concurrent.ListeningExecutorService;

/**
 * Dependency module for all injected components of {@link ViewCountFragment}
 */
public class ViewCountModule extends AbstractModule {

  @Override
  protected void configure() {
    ViewCountBindings.registerModules(getBinder());
  }

  /**
   * The debug lookup uses the Background qualifier, while the other path reads the
   * VIEW_COUNT_EXECUTOR key.
   */
  public static ListeningExecutorService provideViewCountExecutor(InstanceResolver resolver) {
    return DebugFlags.debug ? resolver.getInstance(ListeningExecutorService.class, Background.class) :
        (ListeningExecutorService) StaticBindingDispatcher.getBinding(InjectionKeys.VIEW_COUNT_EXECUTOR, resolver);
  }

  /**
   * Yields the AppLifecycle that becomes the fragment's loader, read under APP_LIFECYCLE outside
   * debug.
   */
  public static AppLifecycle provideViewCountSettings(InstanceResolver resolver) {
    return DebugFlags.debug ? resolver.getInstance(AppLifecycle.class) :
        (AppLifecycle) StaticBindingDispatcher.getBinding(InjectionKeys.APP_LIFECYCLE, resolver);
  }

  /**
   * Yields the NetworkExecutor that StoryViewersFetcher uses through the fragment, read under
   * NETWORK_EXECUTOR outside debug.
   */
  public static NetworkExecutor provideNetworkExecutor(InstanceResolver resolver) {
    return DebugFlags.debug ? resolver.getInstance(NetworkExecutor.class) :
        (NetworkExecutor) StaticBindingDispatcher.getBinding(
            InjectionKeys.NETWORK_EXECUTOR, resolver);
  }

}
