/*
 * Declares the modules the presence view depends on and registers PresenceRecyclerInjector as the
 * member injector for PresenceRecyclerView. PresenceModule.configure calls bindAll, and the view's
 * constructor later triggers that injector through InjectionRegistry.
 */
package com.facebook.flash.app.chat.presence;

import com.facebook.inject.Binder;
import com.facebook.inject.FrameworkModule;
import com.facebook.flash.analytics.AnalyticsModule;
import com.facebook.flash.app.async.ExecutorModule;
import com.facebook.flash.app.chat.editgroup.EditGroupModule;
import com.facebook.flash.app.data.DataModule;
import com.facebook.flash.app.data.model.ModelModule;
import com.facebook.flash.app.login.LoginModule;
import com.facebook.flash.app.mediaviewer.MediaViewerModule;
import com.facebook.flash.app.model.AppModelModule;
import com.facebook.flash.app.network.FlashNetworkModule;
import com.facebook.flash.app.profilepic.ProfilePicModule;
import com.facebook.flash.app.view.TooltipModule;
import com.facebook.flash.common.FlashCommonModule;
import com.facebook.flash.omnistore.OmnistoreModule;

/**
 * The inject bindings used by the PresenceView.
 */
final class PresenceBindings {

    /**
     * Convenience method provided to bind all in one shot.
     */
    static void bindAll(Binder binder) {
        // Module dependencies
        binder.require(AnalyticsModule.class);
        binder.require(EditGroupModule.class);
        binder.require(DataModule.class);
        binder.require(ModelModule.class);
        binder.require(ExecutorModule.class);
        binder.require(LoginModule.class);
        binder.require(MediaViewerModule.class);
        // Written fully qualified because the imported MediaViewerModule from another package
        // already uses the simple name.
        binder.require(com.facebook.flash.app.mediaviewer.view.MediaViewerModule.class);
        binder.require(AppModelModule.class);
        binder.require(FlashNetworkModule.class);
        binder.require(ProfilePicModule.class);
        binder.require(TooltipModule.class);
        binder.require(FlashCommonModule.class);
        binder.require(OmnistoreModule.class);
        binder.require(OmnistoreModule.class);
        binder.require(FrameworkModule.class);

        // Inject bindings
        binder.bindMembers(PresenceRecyclerView.class).toInjector(new PresenceRecyclerInjector());
    }
}
