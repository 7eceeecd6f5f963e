/*
 * Registers the screenshot feature: it requires the analytics, data, model, both Omnistore,
 * Omnistore client and core modules, then binds ScreenshotObserver to its provider in singleton
 * scope.
 */
package com.facebook.flash.app.chat.screenshot;

import com.facebook.inject.Binder;
import com.facebook.inject.CoreModule;
import com.facebook.flash.analytics.AnalyticsModule;
import com.facebook.flash.app.data.DataModule;
import com.facebook.flash.app.data.model.ModelModule;
import com.facebook.flash.omnistore.client.OmnistoreClientModule;
import com.facebook.flash.omnistore.module.OmnistoreModule;

import javax.inject.Singleton;

final class ScreenshotBindings {
  static void bind(Binder registry) {
    registry.require(AnalyticsModule.class);
    registry.require(DataModule.class);
    registry.require(ModelModule.class);
    // Two different OmnistoreModule classes are both required; the fully qualified name avoids
    // clashing with the imported one.
    registry.require(com.facebook.flash.omnistore.OmnistoreModule.class);
    registry.require(OmnistoreModule.class);
    registry.require(OmnistoreClientModule.class);
    registry.require(CoreModule.class);
    registry.bind(ScreenshotObserver.class).toProvider(new ScreenshotObserverProvider())
        .in(Singleton.class);
  }
}
