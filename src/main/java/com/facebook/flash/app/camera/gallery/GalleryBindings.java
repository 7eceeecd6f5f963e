/*
 * Declares what the gallery feature depends on: the modules it needs, a singleton binding for
 * GalleryCache, and the injector that fills GalleryFragment's fields. GalleryModule.configure
 * calls it with its binder.
 */
package com.facebook.flash.app.camera.gallery;

import com.facebook.inject.ExtrasModule;
import com.facebook.inject.ModuleBinder;
import com.facebook.flash.analytics.AnalyticsModule;
import com.facebook.flash.app.async.ExecutorModule;
import com.facebook.flash.app.chatsettings.ChatSettingsModule;
import com.facebook.flash.app.data.DataModule;
import com.facebook.flash.app.data.model.ModelModule;
import com.facebook.flash.app.model.AppModelModule;
import com.facebook.flash.app.postcapture.PostCaptureModule;
import com.facebook.flash.app.settings.SettingsModule;
import com.facebook.flash.app.settings.internal.InternalSettingsModule;
import com.facebook.flash.app.view.TooltipModule;
import com.facebook.flash.common.FlashCommonModule;

final class GalleryBindings {
  static void bindModules(final ModuleBinder binder) {
    binder.register(AnalyticsModule.class);
    binder.register(ChatSettingsModule.class);
    binder.register(DataModule.class);
    binder.register(ModelModule.class);

    binder.register(ExecutorModule.class);
    binder.register(AppModelModule.class);

    binder.register(PostCaptureModule.class);
    binder.register(SettingsModule.class);
    binder.register(InternalSettingsModule.class);
    binder.register(TooltipModule.class);
    binder.register(FlashCommonModule.class);
    binder.register(ExtrasModule.class);

    // The singleton scope means every injection of GalleryCache shares one instance, and with it
    // one entry list and one queue of pending listeners.
    binder.bind(GalleryCache.class).toProvider(new GalleryCacheProvider()).inScope(javax.inject.Singleton.class);

    // Field injection for GalleryFragment goes through GalleryFragmentInjector, which sets the
    // cache and analytics fields via GalleryFragment.injectFields.
    binder.requestInjection(GalleryFragment.class).withInjector(new GalleryFragmentInjector());
  }
}
