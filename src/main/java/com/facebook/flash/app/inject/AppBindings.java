/*
 * Installs nineteen modules into one binder and adds two app-level bindings. ChatListAdapter is
 * bound to ChatListAdapterProvider, and ContactSelectorFragment is bound to
 * ContactSelectorFragmentInjector. Two pairs of modules share a simple name, so the second module
 * of each pair is written with its full package name.
 */
package com.facebook.flash.app.inject;

import com.facebook.auth.module.AuthModule;
import com.facebook.inject.Binder;
import com.facebook.inject.CoreModule;
import com.facebook.flash.analytics.AnalyticsModule;
import com.facebook.flash.app.async.ExecutorModule;
import com.facebook.flash.app.data.DataModule;
import com.facebook.flash.app.data.model.ModelModule;
import com.facebook.flash.app.mediaviewer.MediaViewerModule;
import com.facebook.flash.app.model.AppModelModule;
import com.facebook.flash.app.network.FlashNetworkModule;
import com.facebook.flash.app.profilepic.ProfilePicModule;
import com.facebook.flash.app.session.SessionModule;
import com.facebook.flash.app.chatsettings.ChatSettingsModule;
import com.facebook.flash.app.view.TooltipModule;
import com.facebook.flash.common.FlashCommonModule;
import com.facebook.flash.omnistore.OmnistoreModule;
import com.facebook.flash.omnistore.client.OmnistoreClientModule;
import com.facebook.flash.service.network.FlashServiceNetworkModule;

final class AppBindings {

    static void bind(final Binder binder) {
        binder.install(AuthModule.class);
        binder.install(AnalyticsModule.class);
        binder.install(ChatSettingsModule.class);
        binder.install(DataModule.class);
        binder.install(ModelModule.class);
        binder.install(ExecutorModule.class);
        binder.install(SessionModule.class);
        binder.install(MediaViewerModule.class);
        // Fully qualified because the imported MediaViewerModule from the mediaviewer package
        // already holds that simple name in this file.
        binder.install(com.facebook.flash.app.mediaviewer.view.MediaViewerModule.class);
        binder.install(AppModelModule.class);
        binder.install(FlashNetworkModule.class);
        binder.install(ProfilePicModule.class);
        binder.install(TooltipModule.class);
        binder.install(FlashCommonModule.class);
        binder.install(OmnistoreModule.class);
        // Fully qualified for the same reason: the import already maps OmnistoreModule to the
        // omnistore package's class.
        binder.install(com.facebook.flash.omnistore.module.OmnistoreModule.class);
        binder.install(OmnistoreClientModule.class);
        binder.install(FlashServiceNetworkModule.class);
        binder.install(CoreModule.class);
        // The provider object is created once, here, when the bindings are built, and is then used
        // to supply ChatListAdapter.
        binder.bind(ChatListAdapter.class).toProvider(
                new ChatListAdapterProvider());
        // Binds the fragment to an injector rather than a provider, the same pattern as the
        // Injector subclasses that fill the login screens' fields.
        binder.bindComponent(ContactSelectorFragment.class).toInjector(
                new ContactSelectorFragmentInjector());
    }

}
