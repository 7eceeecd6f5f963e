/*
 * Wires the chat feature into the injector by first requiring each module whose bindings chat code
 * depends on. It then binds ContactAdapter and ChatSessionState to their providers and registers
 * injector objects for the fragment and two chat item views. ChatModule.configure calls
 * bindChatComponents with its own binder. ChatSessionState is scoped as a singleton, while
 * ContactAdapter is bound with no scope.
 */
package com.facebook.flash.app.chat;

import com.facebook.flash.analytics.AnalyticsModule;
import com.facebook.flash.app.chat.bubble.MediaChatItemBinder;
import com.facebook.flash.app.chat.bubble.MediaChatItemView;
import com.facebook.flash.app.chat.bubble.ThumbnailChatItemBinder;
import com.facebook.flash.app.chat.bubble.ThumbnailChatItemView;
import com.facebook.flash.app.chat.editgroup.EditGroupModule;
import com.facebook.flash.app.chat.presence.PresenceModule;
import com.facebook.flash.app.chat.service.ChatServiceModule;
import com.facebook.flash.app.chat.text.ChatTextModule;
import com.facebook.flash.app.data.DataModule;
import com.facebook.flash.app.data.model.ModelModule;
import com.facebook.flash.app.login.LoginModule;
import com.facebook.flash.app.mediaviewer.MediaViewerModule;
import com.facebook.flash.app.model.AppModelModule;
import com.facebook.flash.app.network.FlashNetworkModule;
import com.facebook.flash.app.profilepic.ProfilePicModule;
import com.facebook.flash.app.chatsettings.ChatSettingsModule;
import com.facebook.flash.app.view.TooltipModule;
import com.facebook.flash.common.FlashCommonModule;
import com.facebook.flash.omnistore.OmnistoreModule;
import com.facebook.flash.omnistore.client.OmnistoreClientModule;
import com.facebook.flash.service.network.FlashServiceNetworkModule;
import com.facebook.inject.Binder;
import com.facebook.inject.InjectorModule;
import com.facebook.mobileconfig.module.MobileConfigModule;

import javax.inject.Singleton;

/**
 * Declares the modules the chat module depends on and its bindings.
 */

final class ChatBindings {

  /**
   * Takes the binder of the module being configured; ChatModule.configure is the caller shown
   * here.
   */
  static void bindChatComponents(final Binder binder) {
    binder.require(com.facebook.common.time.TimeModule.class);
    binder.require(AnalyticsModule.class);
    binder.require(ChatSettingsModule.class);
    binder.require(EditGroupModule.class);
    binder.require(ChatServiceModule.class);
    binder.require(PresenceModule.class);
    binder.require(ChatTextModule.class);
    binder.require(DataModule.class);
    binder.require(ModelModule.class);
    binder.require(com.facebook.flash.app.async.ExecutorModule.class);
    binder.require(LoginModule.class);
    binder.require(MediaViewerModule.class);
    // Fully qualified because a different class named MediaViewerModule, from the mediaviewer
    // package, is already imported.
    binder.require(com.facebook.flash.app.mediaviewer.view.MediaViewerModule.class);
    binder.require(AppModelModule.class);
    binder.require(FlashNetworkModule.class);
    binder.require(ProfilePicModule.class);
    binder.require(TooltipModule.class);
    binder.require(FlashCommonModule.class);
    binder.require(OmnistoreModule.class);
    // Fully qualified for the same reason: the imported OmnistoreModule comes from the omnistore
    // package, and this one comes from omnistore.module.
    binder.require(com.facebook.flash.omnistore.module.OmnistoreModule.class);
    binder.require(OmnistoreClientModule.class);
    binder.require(FlashServiceNetworkModule.class);
    binder.require(InjectorModule.class);
    binder.require(MobileConfigModule.class);

    binder.bind(ContactAdapter.class)
        .toProvider(new ContactAdapterProvider());
    // Singleton scope means injection points share one instance and so one draft, rather than
    // getting a fresh object from ChatSessionStateProvider each time.
    binder.bind(ChatSessionState.class)
        .toProvider(new ChatSessionStateProvider())
        .in(Singleton.class);
    // Registers injector objects for classes that chat code constructs directly, such as
    // MediaChatItemView, which ChatItemAdapter creates with new.
    binder.bindComponent(ChatFragment.class).toInjector(new ChatFragmentBinder());
    binder.bindComponent(MediaChatItemView.class).toInjector(new MediaChatItemBinder());
    binder.bindComponent(ThumbnailChatItemView.class)
        .toInjector(new ThumbnailChatItemBinder());
  }
}
