/*
 * Declares every module the inbox module depends on and registers the inbox-specific bindings.
 * AppProviders.configure passes its binder here, so the modules listed below are what the static
 * getters there can draw on. Only require, bindInjector and bindDefault are used, and no instances
 * are built at this point except the InboxFragmentInjector.
 */
package com.facebook.flash.app.inbox;

import com.facebook.auth.module.AuthModule;
import com.facebook.flash.analytics.AnalyticsModule;
import com.facebook.flash.app.async.ExecutorModule;
import com.facebook.flash.app.chatsettings.ChatSettingsModule;
import com.facebook.flash.app.chat.ChatModule;
import com.facebook.flash.app.chat.grouptitle.EditTitleModule;
import com.facebook.flash.app.config.ConfigModule;
import com.facebook.flash.app.core.CoreModule;
import com.facebook.flash.app.data.DataModule;
import com.facebook.flash.app.data.model.ModelModule;
import com.facebook.flash.app.friends.FriendsModule;
import com.facebook.flash.app.inject.AppModule;
import com.facebook.flash.app.mediaviewer.MediaViewerModule;
import com.facebook.flash.app.model.AppModelModule;
import com.facebook.flash.app.network.FlashNetworkModule;
import com.facebook.flash.app.network.download.FlashExperimentalDownloadModule;
import com.facebook.flash.app.notification.NotificationModule;
import com.facebook.flash.app.profilepic.ProfilePicModule;
import com.facebook.flash.app.session.SessionModule;
import com.facebook.flash.app.stories.QueueModule;
import com.facebook.flash.app.view.TooltipModule;
import com.facebook.flash.common.FlashCommonModule;
import com.facebook.flash.omnistore.OmnistoreModule;
import com.facebook.flash.omnistore.client.OmnistoreClientModule;
import com.facebook.flash.service.network.FlashServiceNetworkModule;
import com.facebook.inject.Binder;
import com.facebook.inject.InjectionCoreModule;

final class ModuleBindings {
    /**
     * Each require names a module class that must be installed alongside this one. Removing a line
     * here can leave a getter in AppProviders without a binding to resolve.
     */
    static void bindModules(Binder binder) {
        binder.require(AuthModule.class);
        binder.require(AnalyticsModule.class);
        binder.require(ChatSettingsModule.class);
        binder.require(ChatModule.class);
        binder.require(EditTitleModule.class);
        binder.require(CoreModule.class);
        binder.require(ConfigModule.class);
        binder.require(DataModule.class);
        binder.require(ModelModule.class);
        binder.require(ExecutorModule.class);
        binder.require(FriendsModule.class);
        binder.require(SessionModule.class);
        binder.require(AppModule.class);
        binder.require(MediaViewerModule.class);
        // Fully qualified because a second MediaViewerModule, in the mediaviewer package, is
        // imported above. Both modules are required.
        binder.require(com.facebook.flash.app.mediaviewer.view.MediaViewerModule.class);
        binder.require(AppModelModule.class);
        binder.require(FlashNetworkModule.class);
        binder.require(FlashExperimentalDownloadModule.class);
        binder.require(NotificationModule.class);
        binder.require(ProfilePicModule.class);
        binder.require(QueueModule.class);
        binder.require(TooltipModule.class);
        binder.require(FlashCommonModule.class);
        binder.require(OmnistoreModule.class);
        // Fully qualified for the same reason: the imported OmnistoreModule and this one in
        // omnistore.module share a simple name, and both are required.
        binder.require(com.facebook.flash.omnistore.module.OmnistoreModule.class);
        binder.require(OmnistoreClientModule.class);
        binder.require(FlashServiceNetworkModule.class);
        binder.require(InjectionCoreModule.class);
        // Registers a new InboxFragmentInjector, created on each bindModules call, as the injector
        // for InboxFragment.
        binder.bindInjector(InboxFragment.class).to(new InboxFragmentInjector());
        // Declares ThreadListAdapterFactory through bindDefault. This is the type
        // AppProviders.getEventBus looks up.
        binder.bindDefault(ThreadListAdapterFactory.class);
    }
}
