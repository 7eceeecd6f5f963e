/*
 * Module for the friends feature. configure hands all binding registration to FriendsBindings,
 * three create methods construct friends services, and static provide methods fetch single
 * dependencies. Each provide method picks its lookup by DebugFlags.useDynamicBindings. When the
 * flag is set it asks the injector for the class, and the executor also by its MainThread
 * qualifier. Otherwise it asks StaticBindingDispatcher for a fixed InjectionKeys entry and casts
 * the result. The create methods call provide methods, so the same flag decides where their parts
 * come from.
 */
package com.facebook.flash.app.friends;

import android.content.Context;

import com.facebook.inject.BaseModule;
import com.facebook.inject.InjectorLike;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.app.async.MainThread;
import com.facebook.flash.app.badge.BadgeCounts;
import com.facebook.flash.app.config.AppConfig;
import com.facebook.flash.app.data.EmojiMetadataCache;
import com.facebook.flash.app.data.cache.FeedStore;
import com.facebook.flash.app.notification.NotificationPoster;
import com.facebook.flash.app.profilepic.ProfilePicUpdater;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.common.AppLifecycle;
import com.facebook.flash.omnistore.client.OmnistoreClient;
import com.facebook.flash.omnistore.module.ContactStore;
import com.facebook.flash.service.network.NetworkExecutor;
import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;
import com.facebook.mobileconfig.core.MobileConfig;

import java.util.concurrent.ExecutorService;

public class FriendsModule extends BaseModule {

  @Override
  protected void configure() {
    // This override only forwards the module's binder.
    FriendsBindings.registerBindings(getBinder());
  }

  /**
   * Declared as Object, so a caller must cast the result to UserSearchClient. Each call builds a
   * new client around the NetworkExecutor lookup.
   */
  public static final Object createNetworkTask(InjectorLike injector) {
    return new UserSearchClient(provideNetworkExecutor(injector));
  }

  /**
   * Builds the handler from the Context and the FriendshipManager found through
   * provideFriendsRegistry, so that manager must be resolvable first.
   */
  public static final Object createFriendsLoader(InjectorLike injector) {
    return new FriendActionHandler(provideContext(injector), provideFriendsRegistry(injector));
  }

  /**
   * Each call builds a new FriendshipManager from the ContactStore, OmnistoreClient and Context
   * lookups.
   */
  public static final Object createFriendsStore(InjectorLike injector) {
    return new FriendshipManager(provideOmnistoreStore(injector),
                                 provideOmnistoreClient(injector), provideContext(injector));
  }

  /**
   * Several provide methods are named after something other than their return type; this one
   * returns the EmojiMetadataCache. Callers must go by the type.
   */
  public static EmojiMetadataCache provideFlashDataStore(InjectorLike injector) {
    // On the static path, a key bound to another type makes the cast throw ClassCastException at
    // this call.
    return DebugFlags.useDynamicBindings ? injector.getInstance(EmojiMetadataCache.class)
        : (EmojiMetadataCache) StaticBindingDispatcher.getBinding(
            InjectionKeys.EMOJI_METADATA_CACHE, injector);
  }

  public static NetworkExecutor provideNetworkExecutor(InjectorLike injector) {
    return DebugFlags.useDynamicBindings ? injector.getInstance(NetworkExecutor.class)
        : (NetworkExecutor) StaticBindingDispatcher.getBinding(
            InjectionKeys.NETWORK_EXECUTOR, injector);
  }

  public static MobileConfig provideMobileConfig(InjectorLike injector) {
    return DebugFlags.useDynamicBindings ? injector.getInstance(MobileConfig.class)
        : (MobileConfig) StaticBindingDispatcher.getBinding(InjectionKeys.MOBILE_CONFIG, injector);
  }

  /**
   * Returns the FriendsListAdapterFactory that MyFriendsFragmentInjector hands to the fragment.
   */
  public static FriendsListAdapterFactory provideFriendsTracker(InjectorLike injector) {
    return DebugFlags.useDynamicBindings ? injector.getInstance(FriendsListAdapterFactory.class)
        : (FriendsListAdapterFactory) StaticBindingDispatcher.getBinding(
            InjectionKeys.FRIENDS_LIST_ADAPTER_FACTORY, injector);
  }

  public static ProfilePicUpdater provideProfilePicManager(InjectorLike injector) {
    return DebugFlags.useDynamicBindings ? injector.getInstance(ProfilePicUpdater.class)
        : (ProfilePicUpdater) StaticBindingDispatcher.getBinding(
            InjectionKeys.PROFILE_PIC_UPDATER, injector);
  }

  public static BadgeCounts provideAppDataCache(InjectorLike injector) {
    return DebugFlags.useDynamicBindings ? injector.getInstance(BadgeCounts.class)
        : (BadgeCounts) StaticBindingDispatcher.getBinding(InjectionKeys.BADGE_COUNTS, injector);
  }

  /**
   * The dynamic path asks for the ExecutorService qualified by MainThread, and the static path for
   * MAIN_THREAD_EXECUTOR. Both must name the same executor, or the two modes give different
   * executors.
   */
  public static ExecutorService provideExecutorService(InjectorLike injector) {
    return DebugFlags.useDynamicBindings
        ? injector.getInstance(ExecutorService.class, MainThread.class)
        : (ExecutorService) StaticBindingDispatcher.getBinding(
            InjectionKeys.MAIN_THREAD_EXECUTOR, injector);
  }

  public static AppLifecycle provideAppLifecycle(InjectorLike injector) {
    return DebugFlags.useDynamicBindings ? injector.getInstance(AppLifecycle.class)
        : (AppLifecycle) StaticBindingDispatcher.getBinding(InjectionKeys.APP_LIFECYCLE, injector);
  }

  public static UserSearchClient provideUserSearchClient(InjectorLike injector) {
    return DebugFlags.useDynamicBindings ? injector.getInstance(UserSearchClient.class)
        : (UserSearchClient) StaticBindingDispatcher.getBinding(
            InjectionKeys.USER_SEARCH_CLIENT, injector);
  }

  public static AccountManager provideAccountManager(InjectorLike injector) {
    return DebugFlags.useDynamicBindings ? injector.getInstance(AccountManager.class)
        : (AccountManager) StaticBindingDispatcher.getBinding(
            InjectionKeys.ACCOUNT_MANAGER, injector);
  }

  public static FriendViewProvider provideFriendViewProvider(InjectorLike injector) {
    return DebugFlags.useDynamicBindings ? injector.getInstance(FriendViewProvider.class)
        : (FriendViewProvider) StaticBindingDispatcher.getBinding(
            InjectionKeys.FRIEND_VIEW_PROVIDER, injector);
  }

  public static NotificationPoster provideNotificationManager(InjectorLike injector) {
    return DebugFlags.useDynamicBindings ? injector.getInstance(NotificationPoster.class)
        : (NotificationPoster) StaticBindingDispatcher.getBinding(
            InjectionKeys.NOTIFICATION_POSTER, injector);
  }

  /**
   * Context used by createFriendsLoader, createFriendsStore and FriendsAdapterProvider.
   */
  public static Context provideContext(InjectorLike injector) {
    return DebugFlags.useDynamicBindings ? injector.getInstance(Context.class)
        : (Context) StaticBindingDispatcher.getBinding(InjectionKeys.CONTEXT, injector);
  }

  public static OmnistoreClient provideOmnistoreClient(InjectorLike injector) {
    return DebugFlags.useDynamicBindings ? injector.getInstance(OmnistoreClient.class)
        : (OmnistoreClient) StaticBindingDispatcher.getBinding(
            InjectionKeys.OMNISTORE_CLIENT, injector);
  }

  /**
   * Returns the ContactStore that createFriendsStore passes to FriendshipManager.
   */
  public static ContactStore provideOmnistoreStore(InjectorLike injector) {
    return DebugFlags.useDynamicBindings ? injector.getInstance(ContactStore.class)
        : (ContactStore) StaticBindingDispatcher.getBinding(InjectionKeys.CONTACT_STORE, injector);
  }

  public static AppConfig provideNavigationState(InjectorLike injector) {
    return DebugFlags.useDynamicBindings ? injector.getInstance(AppConfig.class)
        : (AppConfig) StaticBindingDispatcher.getBinding(InjectionKeys.APP_CONFIG, injector);
  }

  /**
   * Returns the FriendActionHandler, which FriendsAdapterProvider passes as the adapter's second
   * argument.
   */
  public static FriendActionHandler provideFriendsLoader(InjectorLike injector) {
    return DebugFlags.useDynamicBindings ? injector.getInstance(FriendActionHandler.class)
        : (FriendActionHandler) StaticBindingDispatcher.getBinding(
            InjectionKeys.FRIEND_ACTION_HANDLER, injector);
  }

  /**
   * Returns the FriendshipManager, used by createFriendsLoader and as the adapter's first
   * argument.
   */
  public static FriendshipManager provideFriendsRegistry(InjectorLike injector) {
    return DebugFlags.useDynamicBindings ? injector.getInstance(FriendshipManager.class)
        : (FriendshipManager) StaticBindingDispatcher.getBinding(
            InjectionKeys.FRIENDSHIP_MANAGER, injector);
  }

  public static FlashEventLogger provideAnalytics(InjectorLike injector) {
    return DebugFlags.useDynamicBindings ? injector.getInstance(FlashEventLogger.class)
        : (FlashEventLogger) StaticBindingDispatcher.getBinding(
            InjectionKeys.FLASH_EVENT_LOGGER, injector);
  }

  /**
   * Returns the FeedStore that MyFriendsFragment loads contacts from and listens to.
   */
  public static FeedStore provideContactsStore(InjectorLike injector) {
    return DebugFlags.useDynamicBindings ? injector.getInstance(FeedStore.class)
        : (FeedStore) StaticBindingDispatcher.getBinding(InjectionKeys.FEED_STORE, injector);
  }

  /**
   * Returns the assisted FriendsAdapterProvider registered in FriendsBindings.
   */
  public static FriendsAdapterProvider provideAdapterProvider(InjectorLike injector) {
    return DebugFlags.useDynamicBindings ? injector.getInstance(FriendsAdapterProvider.class)
        : (FriendsAdapterProvider) StaticBindingDispatcher.getBinding(
            InjectionKeys.FRIENDS_ADAPTER_PROVIDER, injector);
  }

  /**
   * Returns the AddedMeAdapterFactory, which FriendsBindings also registers as an assisted
   * provider.
   */
  public static AddedMeAdapterFactory provideFriendsPresenter(InjectorLike injector) {
    return DebugFlags.useDynamicBindings ? injector.getInstance(AddedMeAdapterFactory.class)
        : (AddedMeAdapterFactory) StaticBindingDispatcher.getBinding(
            InjectionKeys.ADDED_ME_ADAPTER_FACTORY, injector);
  }
}
