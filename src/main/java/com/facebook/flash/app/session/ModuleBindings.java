/*
 * Installs the modules that supply GroupSession's dependencies and binds GroupSession to a
 * SessionProvider, so requests for a session are served by SessionProvider.get().
 */
package com.facebook.flash.app.session;

import com.facebook.inject.Binder;
import com.facebook.inject.CoreModule;
import com.facebook.flash.analytics.AnalyticsModule;
import com.facebook.flash.app.async.ExecutorModule;
import com.facebook.flash.app.data.DataModule;
import com.facebook.flash.app.data.model.ModelModule;
import com.facebook.flash.app.network.FlashNetworkModule;
import com.facebook.flash.common.FlashCommonModule;
import com.facebook.flash.omnistore.OmnistoreModule;
import com.facebook.flash.omnistore.client.OmnistoreClientModule;
import com.facebook.flash.service.network.FlashServiceNetworkModule;

final class ModuleBindings {
  static void bind(Binder binder) {
    // modules
    binder.install(AnalyticsModule.class);
    binder.install(DataModule.class);
    binder.install(ModelModule.class);
    binder.install(ExecutorModule.class);
    binder.install(FlashNetworkModule.class);
    binder.install(FlashCommonModule.class);

    binder.install(OmnistoreModule.class);
    // This is a different class with the same simple name as the imported OmnistoreModule, so it
    // is written fully qualified.
    binder.install(com.facebook.flash.omnistore.module.OmnistoreModule.class);
    binder.install(OmnistoreClientModule.class);
    binder.install(FlashServiceNetworkModule.class);

    // CoreModule is installed along with the feature modules before the GroupSession provider
    // binding is added.
    binder.install(CoreModule.class);

    // providers
    binder.bind(GroupSession.class).toProvider(new SessionProvider());
  }
}
