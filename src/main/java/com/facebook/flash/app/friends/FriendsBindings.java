/*
 * Registers the friends feature with a binder, and FriendsModule.configure calls it. It installs
 * twenty-one other modules, binds three services to providers and attaches member injectors to
 * three fragment classes. It also registers four assisted providers.
 */
package com.facebook.flash.app.friends;

import com.facebook.inject.Binder;
import com.facebook.inject.FlashServiceModule;
import com.facebook.flash.analytics.AnalyticsModule;
import com.facebook.flash.app.async.ExecutorModule;
import com.facebook.flash.app.chatsettings.ChatSettingsModule;
import com.facebook.flash.app.chat.ChatModule;
import com.facebook.flash.app.config.ConfigModule;
import com.facebook.flash.app.data.DataModule;
import com.facebook.flash.app.data.model.ModelModule;
import com.facebook.flash.app.model.AppModelModule;
import com.facebook.flash.app.network.FlashNetworkModule;
import com.facebook.flash.app.notification.NotificationModule;
import com.facebook.flash.app.profilepic.ProfilePicModule;
import com.facebook.flash.app.settings.SettingsModule;
import com.facebook.flash.app.settings.internal.InternalSettingsModule;
import com.facebook.flash.app.view.TooltipModule;
import com.facebook.flash.common.FlashCommonModule;
import com.facebook.flash.omnistore.OmnistoreModule;
import com.facebook.flash.omnistore.client.OmnistoreClientModule;
import com.facebook.flash.service.network.FlashServiceNetworkModule;
import com.facebook.mobileconfig.module.MobileConfigModule;

final class FriendsBindings {

  static void registerBindings(Binder binder) {
    binder.install(AnalyticsModule.class);
    binder.install(ChatSettingsModule.class);
    binder.install(ChatModule.class);
    binder.install(ConfigModule.class);
    binder.install(DataModule.class);
    binder.install(ModelModule.class);
    binder.install(ExecutorModule.class);
    binder.install(AppModelModule.class);
    binder.install(FlashNetworkModule.class);
    binder.install(NotificationModule.class);
    binder.install(ProfilePicModule.class);
    binder.install(SettingsModule.class);
    binder.install(InternalSettingsModule.class);
    binder.install(TooltipModule.class);
    binder.install(FlashCommonModule.class);
    binder.install(OmnistoreModule.class);
    // A second, different OmnistoreModule. The fully qualified name is needed because the simple
    // name is already imported from the omnistore package.
    binder.install(com.facebook.flash.omnistore.module.OmnistoreModule.class);
    binder.install(OmnistoreClientModule.class);
    binder.install(FlashServiceNetworkModule.class);
    binder.install(FlashServiceModule.class);
    binder.install(MobileConfigModule.class);

    // FriendsAdapterProvider and MyFriendsFragmentInjector reach these types through FriendsModule
    // provide methods, which ask the injector for them when dynamic bindings are on.
    binder.bind(FriendshipManager.class).toProvider(new FriendshipManagerProvider());
    binder.bind(FriendActionHandler.class).toProvider(new FriendsDataProvider());
    binder.bind(UserSearchClient.class).toProvider(new UserSearchClientProvider());

    // Member injectors are matched by class. MyFriendsFragment calls
    // InjectionRegistry.injectMembers with its own class, so it gets MyFriendsFragmentInjector.
    // Renaming a fragment class means updating its entry here.
    binder.bindComponent(AddFriendsFragment.class).toInjector(new AddFriendsFragmentBinder());
    binder.bindComponent(FriendsFragment.class).toInjector(new FriendsFragmentInjector());
    binder.bindComponent(MyFriendsFragment.class).toInjector(new MyFriendsFragmentInjector());

    // Assisted providers are registered by class. Their create methods take the per-call
    // arguments, and the rest come from the injector.
    binder.bindAssistedProvider(AddedMeAdapterFactory.class);
    binder.bindAssistedProvider(FriendViewProvider.class);
    binder.bindAssistedProvider(FriendsAdapterProvider.class);
    binder.bindAssistedProvider(FriendsListAdapterFactory.class);
  }
}
