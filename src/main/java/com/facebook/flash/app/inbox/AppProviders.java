/*
 * Gives inbox code static access to its dependencies and has its configure step pull in the module
 * set from ModuleBindings. Each getter reads DebugFlags.useRuntimeInjection on every call. When
 * the flag is set, it asks the Injector directly. Otherwise it asks StaticBindingDispatcher for
 * the InjectionKeys constant named in that getter and casts the result to the return type. The
 * getters share no state, so they can be called in any order once an Injector exists.
 */
package com.facebook.flash.app.inbox;

import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.app.async.Background;
import com.facebook.flash.app.badge.BadgeCounts;
import com.facebook.flash.app.chat.grouptitle.EditTitleDialogFactory;
import com.facebook.flash.app.config.DownloaderConfig;
import com.facebook.flash.app.data.EmojiMetadataCache;
import com.facebook.flash.app.data.StoryRepository;
import com.facebook.flash.app.data.cache.FeedStore;
import com.facebook.flash.app.data.cache.GroupStore;
import com.facebook.flash.app.friends.FriendActionHandler;
import com.facebook.flash.app.mediaviewer.ViewedMediaStore;
import com.facebook.flash.app.network.download.DownloadCoordinator;
import com.facebook.flash.app.notification.NotificationPoster;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.common.AppLifecycle;
import com.facebook.flash.omnistore.client.OmnistoreClient;
import com.facebook.flash.omnistore.module.MessageStore;
import com.facebook.flash.service.network.NetworkState;
import com.facebook.inject.AbstractModule;
import com.facebook.inject.Injector;
import com.facebook.inject.KeyedProvider;
import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;
import com.google.common.util.concurrent.ListeningExecutorService;

import javax.inject.Provider;

/**
  * Module of this package, with static lookups of the instances it uses.
  */
public class AppProviders extends AbstractModule {
    @Override
    protected void configure() {
        // All of this module's requirements, plus the InboxFragment injector and the
        // ThreadListAdapterFactory binding, come from ModuleBindings.bindModules; configure adds
        // nothing of its own.
        ModuleBindings.bindModules(getBinder());
    }
    
    /**
     * Returns the EditTitleDialogFactory bound under EDIT_TITLE_DIALOG_FACTORY. If the static key
     * were bound to another type, the cast would throw ClassCastException; the same holds for
     * every getter below.
     */
    public static EditTitleDialogFactory getChatController(Injector reg) {
        return DebugFlags.useRuntimeInjection ? reg.getInstance(EditTitleDialogFactory.class) : (EditTitleDialogFactory) StaticBindingDispatcher.getBinding(InjectionKeys.EDIT_TITLE_DIALOG_FACTORY, reg);
    }
    
    /**
     * The Background qualifier selects the executor bound with that annotation rather than any
     * other ListeningExecutorService binding. The static path reaches it through
     * BACKGROUND_EXECUTOR, so both lookups must resolve to the same binding.
     */
    public static ListeningExecutorService getBackgroundExecutor(Injector reg) {
        return DebugFlags.useRuntimeInjection ? reg.getInstance(ListeningExecutorService.class, Background.class) : (ListeningExecutorService) StaticBindingDispatcher.getBinding(InjectionKeys.BACKGROUND_EXECUTOR, reg);
    }
    
    public static DownloadCoordinator getDownloadCoordinator(Injector reg) {
        return DebugFlags.useRuntimeInjection ? reg.getInstance(DownloadCoordinator.class) : (DownloadCoordinator) StaticBindingDispatcher.getBinding(InjectionKeys.DOWNLOAD_COORDINATOR, reg);
    }
    
    /**
     * Returns a DownloaderConfig, looked up under DOWNLOADER_CONFIG.
     */
    public static DownloaderConfig getCameraController(Injector reg) {
        return DebugFlags.useRuntimeInjection ? reg.getInstance(DownloaderConfig.class) : (DownloaderConfig) StaticBindingDispatcher.getBinding(InjectionKeys.DOWNLOADER_CONFIG, reg);
    }
    
    /**
     * Returns a GroupStore, looked up under GROUP_STORE.
     */
    public static GroupStore getMessageDatabase(Injector reg) {
        return DebugFlags.useRuntimeInjection ? reg.getInstance(GroupStore.class) : (GroupStore) StaticBindingDispatcher.getBinding(InjectionKeys.GROUP_STORE, reg);
    }
    
    public static FeedStore getLocalStore(Injector reg) {
        return DebugFlags.useRuntimeInjection ? reg.getInstance(FeedStore.class) : (FeedStore) StaticBindingDispatcher.getBinding(InjectionKeys.FEED_STORE, reg);
    }
    
    /**
     * Returns a MessageStore, looked up under MESSAGE_STORE.
     */
    public static MessageStore getOmnistoreClient(Injector reg) {
        return DebugFlags.useRuntimeInjection ? reg.getInstance(MessageStore.class) : (MessageStore) StaticBindingDispatcher.getBinding(InjectionKeys.MESSAGE_STORE, reg);
    }
    
    /**
     * Returns an OmnistoreClient, looked up under OMNISTORE_CLIENT.
     */
    public static OmnistoreClient getOmnistoreSyncer(Injector reg) {
        return DebugFlags.useRuntimeInjection ? reg.getInstance(OmnistoreClient.class) : (OmnistoreClient) StaticBindingDispatcher.getBinding(InjectionKeys.OMNISTORE_CLIENT, reg);
    }
    
    /**
     * Returns the ThreadListAdapterFactory, whose binding ModuleBindings declares through
     * bindDefault.
     */
    public static ThreadListAdapterFactory getEventBus(Injector reg) {
        return DebugFlags.useRuntimeInjection ? reg.getInstance(ThreadListAdapterFactory.class) : (ThreadListAdapterFactory) StaticBindingDispatcher.getBinding(InjectionKeys.THREAD_LIST_ADAPTER_FACTORY, reg);
    }
    
    public static AppLifecycle getAppLifecycle(Injector reg) {
        return DebugFlags.useRuntimeInjection ? reg.getInstance(AppLifecycle.class) : (AppLifecycle) StaticBindingDispatcher.getBinding(InjectionKeys.APP_LIFECYCLE, reg);
    }
    
    /**
     * Unlike the other getters, this returns a Provider rather than an instance, and callers
     * obtain the FriendActionHandler through its get(). On the static path, the key and injector
     * are wrapped in a KeyedProvider. Because the Provider type is raw, callers must cast what
     * get() returns.
     */
    public static Provider getFriendsSource(Injector reg) {
        return DebugFlags.useRuntimeInjection ? reg.getProvider(FriendActionHandler.class) : new KeyedProvider<>(InjectionKeys.FRIEND_ACTION_HANDLER, reg);
    }
    
    /**
     * Returns BadgeCounts, looked up under BADGE_COUNTS.
     */
    public static BadgeCounts getChatSettings(Injector reg) {
        return DebugFlags.useRuntimeInjection ? reg.getInstance(BadgeCounts.class) : (BadgeCounts) StaticBindingDispatcher.getBinding(InjectionKeys.BADGE_COUNTS, reg);
    }
    
    public static FlashEventLogger getAnalyticsLogger(Injector reg) {
        return DebugFlags.useRuntimeInjection ? reg.getInstance(FlashEventLogger.class) : (FlashEventLogger) StaticBindingDispatcher.getBinding(InjectionKeys.FLASH_EVENT_LOGGER, reg);
    }
    
    public static NotificationPoster getNotificationController(Injector reg) {
        return DebugFlags.useRuntimeInjection ? reg.getInstance(NotificationPoster.class) : (NotificationPoster) StaticBindingDispatcher.getBinding(InjectionKeys.NOTIFICATION_POSTER, reg);
    }
    
    public static StoryRepository getDataCache(Injector reg) {
        return DebugFlags.useRuntimeInjection ? reg.getInstance(StoryRepository.class) : (StoryRepository) StaticBindingDispatcher.getBinding(InjectionKeys.STORY_REPOSITORY, reg);
    }
    
    /**
     * Returns the AccountManager, looked up under ACCOUNT_MANAGER.
     */
    public static AccountManager getPreferenceStore(Injector reg) {
        return DebugFlags.useRuntimeInjection ? reg.getInstance(AccountManager.class) : (AccountManager) StaticBindingDispatcher.getBinding(InjectionKeys.ACCOUNT_MANAGER, reg);
    }
    
    public static EmojiMetadataCache getEmojiStore(Injector reg) {
        return DebugFlags.useRuntimeInjection ? reg.getInstance(EmojiMetadataCache.class) : (EmojiMetadataCache) StaticBindingDispatcher.getBinding(InjectionKeys.EMOJI_METADATA_CACHE, reg);
    }
    
    public static ViewedMediaStore getMediaViewer(Injector reg) {
        // The static path uses the MEDIA_STORE2 key, so that key must be bound to a
        // ViewedMediaStore for the cast to hold.
        return DebugFlags.useRuntimeInjection ? reg.getInstance(ViewedMediaStore.class) : (ViewedMediaStore) StaticBindingDispatcher.getBinding(InjectionKeys.MEDIA_STORE2, reg);
    }
    
    public static NetworkState getNetworkState(Injector reg) {
        return DebugFlags.useRuntimeInjection ? reg.getInstance(NetworkState.class) : (NetworkState) StaticBindingDispatcher.getBinding(InjectionKeys.NETWORK_STATE, reg);
    }
}
