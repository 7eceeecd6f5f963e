/*
 * Declares what the media viewer module depends on and binds its two pieces: the ViewedMediaStore
 * provider and the member injector for the fullscreen fragment. MediaViewerModule.configure calls
 * it with that module's binder, so all the require and bind calls below run as part of configuring
 * that module.
 */
package com.facebook.flash.app.mediaviewer;

import com.facebook.common.time.TimeModule;
import com.facebook.flash.analytics.AnalyticsModule;
import com.facebook.flash.app.chat.screenshot.ScreenshotModule;
import com.facebook.flash.app.chat.text.ChatTextModule;
import com.facebook.flash.app.data.DataModule;
import com.facebook.flash.app.data.model.ModelModule;
import com.facebook.flash.app.async.ExecutorModule;
import com.facebook.flash.app.mediaviewer.viewcount.ViewCountModule;
import com.facebook.flash.app.network.FlashNetworkModule;
import com.facebook.flash.app.network.download.FlashExperimentalDownloadModule;
import com.facebook.flash.app.profilepic.ProfilePicModule;
import com.facebook.flash.app.view.TooltipModule;
import com.facebook.flash.common.FlashCommonModule;
import com.facebook.flash.service.network.FlashServiceNetworkModule;
import com.facebook.inject.ModuleBinder;
import com.facebook.inject.UtilityModule;

import javax.inject.Singleton;

final class MediaViewerBindings {

/**
 * The required modules must be installed for this module's bindings to resolve. ViewedMediaStore is
 * scoped Singleton, so all viewers share one history. The injector registered here is what
 * InjectionRegistry.inject uses for FullscreenMediaViewerFragment.
 */
static void configureBindings(ModuleBinder binder) {
  binder.require(TimeModule.class);
  binder.require(AnalyticsModule.class);
  binder.require(ScreenshotModule.class);
  binder.require(ChatTextModule.class);
  binder.require(DataModule.class);
  binder.require(ModelModule.class);
  binder.require(ExecutorModule.class);
  // This is the MediaViewerModule from the view package, a different class from the one in this
  // package with the same simple name, hence the fully qualified name.
  binder.require(com.facebook.flash.app.mediaviewer.view.MediaViewerModule.class);
  binder.require(ViewCountModule.class);
  binder.require(FlashNetworkModule.class);
  binder.require(FlashExperimentalDownloadModule.class);
  binder.require(ProfilePicModule.class);
  binder.require(TooltipModule.class);
  binder.require(FlashCommonModule.class);
  binder.require(FlashServiceNetworkModule.class);
  binder.require(UtilityModule.class);
  // The provider returns a new store on every call. The Singleton scope, not the provider, is what
  // limits the store to one instance.
  binder.bind(ViewedMediaStore.class).toProvider(new MediaStoreProvider()).inScope(Singleton.class);
  // FragmentInjector fills the fragment's three data fields; its listeners dereference them, so a
  // viewer shown without this binding would fail on its first event.
  binder.bindInjector(FullscreenMediaViewerFragment.class).toInjector(new FragmentInjector());
 }
}
