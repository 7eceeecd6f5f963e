/*
 * Gives the injector static factories for the data layer's shared objects. Each provide method
 * fetches one dependency: directly from the injector when DebugFlags.debug is set, otherwise
 * through StaticBindingDispatcher under an InjectionKeys key. Each create method builds one cache,
 * store or manager lazily behind a volatile field and a lock on that type's class, feeding its
 * constructor from the provide methods against the application injector. configure hands the
 * binding declarations to DataBinder, whose bindings name the same types these methods build.
 */
package com.facebook.flash.app.data;

import com.facebook.common.time.Clock;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.app.async.Background;
import com.facebook.flash.app.async.MainThread;
import com.facebook.flash.app.config.DownloaderConfig;
import com.facebook.flash.app.data.store.DataStore;
import com.facebook.flash.app.data.model.event.CustomEventFactory;
import com.facebook.flash.app.data.cache.AccountStore;
import com.facebook.flash.app.data.cache.CacheStore;
import com.facebook.flash.app.data.cache.ChatThreadManager;
import com.facebook.flash.app.data.cache.EventCache;
import com.facebook.flash.app.data.cache.FeedStore;
import com.facebook.flash.app.data.cache.GroupCache;
import com.facebook.flash.app.data.cache.GroupRepository;
import com.facebook.flash.app.data.cache.GroupStore;
import com.facebook.flash.app.data.cache.MessageCache;
import com.facebook.flash.app.stories.channels.StoryChannelStore;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.common.AppSettings;
import com.facebook.flash.omnistore.OmnistoreSyncHandler;
import com.facebook.flash.omnistore.client.OmnistoreClient;
import com.facebook.flash.omnistore.module.ContactStore;
import com.facebook.flash.omnistore.module.EventStore;
import com.facebook.flash.omnistore.module.MessageStore;
import com.facebook.flash.service.network.DownloadDiskCacheManager;
import com.facebook.flash.service.network.MediaCache;
import com.facebook.flash.service.network.NetworkExecutor;
import com.facebook.inject.AbstractModule;
import com.facebook.inject.InjectionRegistry;
import com.facebook.inject.Injector;
import com.facebook.inject.Scope;
import com.facebook.mobileconfig.core.MobileConfig;
import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;

import java.util.concurrent.ExecutorService;

/**
 * Provides data repositories.
 */
public class DataModule extends AbstractModule {

    /**
     * In debug mode the lookup goes through injector.getInstance by class; otherwise
     * StaticBindingDispatcher resolves the ACCOUNT_STORE key and the result is cast, so a key
     * bound to another type surfaces here as a ClassCastException. Every provide method below
     * follows this same two-way pattern.
     */
    public static AccountStore provideAccountStore(Injector injector) {
        return DebugFlags.debug ? injector.getInstance(AccountStore.class)
                : (AccountStore) StaticBindingDispatcher.getBinding(InjectionKeys.ACCOUNT_STORE, injector);
    }

    /**
     * Despite the method name, returns the MessageCache bound under MESSAGE_CACHE;
     * ChatThreadManager and ConversationManager receive it from here.
     */
    public static MessageCache provideMediaStore(Injector injector) {
        return DebugFlags.debug ? injector.getInstance(MessageCache.class)
                : (MessageCache) StaticBindingDispatcher.getBinding(InjectionKeys.MESSAGE_CACHE, injector);
    }

    /**
     * Supplies the FlashEventLogger passed to ChatThreadManager, GroupRepository,
     * ConversationManager and StoryRepository.
     */
    public static FlashEventLogger provideAnalytics(Injector injector) {
        return DebugFlags.debug ? injector.getInstance(FlashEventLogger.class)
                : (FlashEventLogger) StaticBindingDispatcher.getBinding(InjectionKeys.FLASH_EVENT_LOGGER, injector);
    }

    /**
     * Despite the name, returns the omnistore module's MessageStore under MESSAGE_STORE.
     */
    public static MessageStore provideOmnistore(Injector injector) {
        return DebugFlags.debug ? injector.getInstance(MessageStore.class)
                : (MessageStore) StaticBindingDispatcher.getBinding(InjectionKeys.MESSAGE_STORE, injector);
    }

    /**
     * Despite the name, returns the LocalItemCache, the type DataBinder also registers as a
     * LogoutListener.
     */
    public static LocalItemCache provideEventBus(Injector injector) {
        return DebugFlags.debug ? injector.getInstance(LocalItemCache.class)
                : (LocalItemCache) StaticBindingDispatcher.getBinding(InjectionKeys.LOCAL_ITEM_CACHE, injector);
    }

    /**
     * ExecutorService alone is ambiguous, so the debug path adds the MainThread qualifier and the
     * static path uses MAIN_THREAD_EXECUTOR; provideBackgroundExecutor does the same with
     * Background and BACKGROUND_EXECUTOR.
     */
    public static ExecutorService provideExecutor(Injector injector) {
        return DebugFlags.debug ? injector.getInstance(ExecutorService.class, MainThread.class)
                : (ExecutorService) StaticBindingDispatcher.getBinding(InjectionKeys.MAIN_THREAD_EXECUTOR, injector);
    }

    /**
     * Returns the AccountManager under ACCOUNT_MANAGER; it reaches ChatThreadManager,
     * MessageCache, GroupCache, FeedStore, ConversationManager and StoryRepository.
     */
    public static AccountManager provideTaskRunner(Injector injector) {
        return DebugFlags.debug ? injector.getInstance(AccountManager.class)
                : (AccountManager) StaticBindingDispatcher.getBinding(InjectionKeys.ACCOUNT_MANAGER, injector);
    }

    /**
     * Returns the ChatThreadManager; StoryRepository takes it from here, so resolving
     * StoryRepository can first require a ChatThreadManager and, through its arguments, several
     * caches in this module.
     */
    public static ChatThreadManager provideEmojiStore(Injector injector) {
        return DebugFlags.debug ? injector.getInstance(ChatThreadManager.class)
                : (ChatThreadManager) StaticBindingDispatcher.getBinding(InjectionKeys.CHAT_THREAD_MANAGER, injector);
    }

    /**
     * MobileConfig is passed to ConversationManager and EmojiMetadataCache.
     */
    public static MobileConfig provideMobileConfig(Injector injector) {
        return DebugFlags.debug ? injector.getInstance(MobileConfig.class)
                : (MobileConfig) StaticBindingDispatcher.getBinding(InjectionKeys.MOBILE_CONFIG, injector);
    }

    public static ExecutorService provideBackgroundExecutor(Injector injector) {
        return DebugFlags.debug ? injector.getInstance(ExecutorService.class, Background.class)
                : (ExecutorService) StaticBindingDispatcher.getBinding(InjectionKeys.BACKGROUND_EXECUTOR, injector);
    }

    /**
     * NetworkExecutor is passed to ConversationManager and EmojiMetadataCache.
     */
    public static NetworkExecutor provideNetworkExecutor(Injector injector) {
        return DebugFlags.debug ? injector.getInstance(NetworkExecutor.class)
                : (NetworkExecutor) StaticBindingDispatcher.getBinding(InjectionKeys.NETWORK_EXECUTOR, injector);
    }

    /**
     * DataStore is the only argument LocalItemCache takes and the first one EmojiMetadataCache
     * takes.
     */
    public static DataStore provideLocalStore(Injector injector) {
        return DebugFlags.debug ? injector.getInstance(DataStore.class)
                : (DataStore) StaticBindingDispatcher.getBinding(InjectionKeys.DATA_STORE, injector);
    }

    /**
     * Clock is passed only to ChatThreadManager; it is the com.facebook.common.time Clock imported
     * above.
     */
    public static Clock provideClock(Injector injector) {
        return DebugFlags.debug ? injector.getInstance(Clock.class)
                : (Clock) StaticBindingDispatcher.getBinding(InjectionKeys.CLOCK, injector);
    }

    public static DownloadDiskCacheManager provideDiskCache(Injector injector) {
        return DebugFlags.debug ? injector.getInstance(DownloadDiskCacheManager.class)
                : (DownloadDiskCacheManager) StaticBindingDispatcher.getBinding(InjectionKeys.DOWNLOAD_DISK_CACHE_MANAGER, injector);
    }

    public static DownloaderConfig provideFlashDeviceInfo(Injector injector) {
        return DebugFlags.debug ? injector.getInstance(DownloaderConfig.class)
                : (DownloaderConfig) StaticBindingDispatcher.getBinding(InjectionKeys.DOWNLOADER_CONFIG, injector);
    }

    public static MediaCache provideMediaCache(Injector injector) {
        return DebugFlags.debug ? injector.getInstance(MediaCache.class)
                : (MediaCache) StaticBindingDispatcher.getBinding(InjectionKeys.MEDIA_CACHE, injector);
    }

    public static OmnistoreClient provideOmnistoreClient(Injector injector) {
        return DebugFlags.debug ? injector.getInstance(OmnistoreClient.class)
                : (OmnistoreClient) StaticBindingDispatcher.getBinding(InjectionKeys.OMNISTORE_CLIENT, injector);
    }

    /**
     * Despite the name, returns the GroupCache, which ChatThreadManager and GroupRepository
     * receive.
     */
    public static GroupCache provideMediaStoreLocal(Injector injector) {
        return DebugFlags.debug ? injector.getInstance(GroupCache.class)
                : (GroupCache) StaticBindingDispatcher.getBinding(InjectionKeys.GROUP_CACHE, injector);
    }

    /**
     * Returns the omnistore module's GroupStore, a different class from the cache GroupStore built
     * in createGroupStore; the full name keeps the two apart.
     */
    public static com.facebook.flash.omnistore.module.GroupStore provideOmnistoreSync(Injector injector) {
        return DebugFlags.debug ? injector.getInstance(com.facebook.flash.omnistore.module.GroupStore.class)
                : (com.facebook.flash.omnistore.module.GroupStore) StaticBindingDispatcher.getBinding(InjectionKeys.GROUP_SYNC_STORE, injector);
    }

    public static CustomEventFactory provideCustomEvents(Injector injector) {
        return DebugFlags.debug ? injector.getInstance(CustomEventFactory.class)
                : (CustomEventFactory) StaticBindingDispatcher.getBinding(InjectionKeys.CUSTOM_EVENT_FACTORY, injector);
    }

    /**
     * Returns the CacheStore under CACHE_STORE; EventCache and ChatThreadManager depend on it.
     */
    public static CacheStore provideEventStore(Injector injector) {
        return DebugFlags.debug ? injector.getInstance(CacheStore.class)
                : (CacheStore) StaticBindingDispatcher.getBinding(InjectionKeys.CACHE_STORE, injector);
    }

    /**
     * EventStore is passed to ChatThreadManager, EventCache and CacheStore.
     */
    public static EventStore provideOmnistoreWriter(Injector injector) {
        return DebugFlags.debug ? injector.getInstance(EventStore.class)
                : (EventStore) StaticBindingDispatcher.getBinding(InjectionKeys.EVENT_STORE, injector);
    }

    /**
     * ContactStore is passed to FeedStore and AccountStore.
     */
    public static ContactStore provideOmnistoreReader(Injector injector) {
        return DebugFlags.debug ? injector.getInstance(ContactStore.class)
                : (ContactStore) StaticBindingDispatcher.getBinding(InjectionKeys.CONTACT_STORE, injector);
    }

    /**
     * OmnistoreSyncHandler is passed to MessageCache, GroupCache, CacheStore and AccountStore.
     */
    public static OmnistoreSyncHandler provideOmnistoreLocal(Injector injector) {
        return DebugFlags.debug ? injector.getInstance(OmnistoreSyncHandler.class)
                : (OmnistoreSyncHandler)
                        StaticBindingDispatcher.getBinding(InjectionKeys.OMNISTORE_SYNC_HANDLER, injector);
    }

    /**
     * Despite the name, returns AppSettings, which MessageCache and ConversationManager receive.
     */
    public static AppSettings provideMessageStore(Injector injector) {
        return DebugFlags.debug ? injector.getInstance(AppSettings.class)
                : (AppSettings) StaticBindingDispatcher.getBinding(InjectionKeys.APP_SETTINGS, injector);
    }

    /**
     * Despite the name, returns the StoryChannelStore, which only ConversationManager receives.
     */
    public static StoryChannelStore provideStickerStore(Injector injector) {
        return DebugFlags.debug ? injector.getInstance(StoryChannelStore.class)
                : (StoryChannelStore) StaticBindingDispatcher.getBinding(InjectionKeys.STORY_CHANNEL_STORE, injector);
    }

    /**
     * Holds the single ChatThreadManager; volatile so a thread that sees it non-null outside the
     * lock also sees a fully built object.
     */
    private static volatile ChatThreadManager chatThreadManager;

    /**
     * Double-checked creation: the unlocked null test spares later calls the lock. Inside the lock
     * the field is not re-tested but handed to Scope.enter, and the object is built only when a
     * scope comes back. Dependencies come from the application injector, not the one passed in. If
     * a provide call or the constructor throws, finally still exits the scope, the field stays
     * null and the next call tries again. Each create method below repeats this pattern with its
     * own type's lock.
     */
    public static final Object createChatThreadManager(Injector injector) {
        if (chatThreadManager == null) {
            synchronized (ChatThreadManager.class) {
                Scope scope = Scope.enter(chatThreadManager, injector);
                if (scope != null) {
                    try {
                        InjectionRegistry applicationInjector = injector.getApplicationInjector();
                        // Eleven arguments matched to the constructor by position; five of them
                        // (LocalItemCache, MessageCache, AccountStore, GroupCache, CacheStore) are
                        // types this module also builds, so this step can require those first.
                        chatThreadManager = new ChatThreadManager(
                                provideClock(applicationInjector), provideOmnistore(applicationInjector), provideTaskRunner(applicationInjector), provideAnalytics(applicationInjector), provideOmnistoreWriter(applicationInjector), provideEventBus(applicationInjector), provideMediaStore(applicationInjector), provideAccountStore(applicationInjector), provideMediaStoreLocal(applicationInjector), provideEventStore(applicationInjector), provideCustomEvents(applicationInjector));
                    } finally {
                        scope.exit();
                    }
                }
            }
        }
        return chatThreadManager;
    }

    private static volatile MessageCache messageCache;

    public static final Object createMessageCache(Injector injector) {
        if (messageCache == null) {
            synchronized (MessageCache.class) {
                Scope scope = Scope.enter(messageCache, injector);
                if (scope != null) {
                    try {
                        InjectionRegistry applicationInjector = injector.getApplicationInjector();
                        // The seven arguments are all types from other modules, so building
                        // MessageCache pulls in nothing else from this class.
                        messageCache = new MessageCache(
                                provideTaskRunner(applicationInjector), provideOmnistoreLocal(applicationInjector), provideMediaCache(applicationInjector), provideMessageStore(applicationInjector), provideOmnistore(applicationInjector), provideFlashDeviceInfo(applicationInjector), provideDiskCache(applicationInjector));
                    } finally {
                        scope.exit();
                    }
                }
            }
        }
        return messageCache;
    }

    /**
     * Typed as the cache GroupStore while the object built is a GroupRepository.
     */
    private static volatile GroupStore groupStore;

    public static final Object createGroupStore(Injector injector) {
        if (groupStore == null) {
            synchronized (GroupStore.class) {
                Scope scope = Scope.enter(groupStore, injector);
                if (scope != null) {
                    try {
                        InjectionRegistry applicationInjector = injector.getApplicationInjector();
                        // Needs the GroupCache and the LocalItemCache from this module, plus the
                        // omnistore GroupStore and the main-thread executor.
                        groupStore = new GroupRepository(provideMediaStoreLocal(applicationInjector), provideOmnistoreSync(applicationInjector), provideExecutor(applicationInjector), provideOmnistoreClient(applicationInjector), provideAnalytics(applicationInjector), provideEventBus(applicationInjector));
                    } finally {
                        scope.exit();
                    }
                }
            }
        }
        return groupStore;
    }

    private static volatile GroupCache groupCache;

    public static final Object createGroupCache(Injector injector) {
        if (groupCache == null) {
            synchronized (GroupCache.class) {
                Scope scope = Scope.enter(groupCache, injector);
                if (scope != null) {
                    try {
                        InjectionRegistry applicationInjector = injector.getApplicationInjector();
                        // Needs AccountManager, the sync handler and the omnistore GroupStore,
                        // none of which this module builds.
                        groupCache = new GroupCache(provideTaskRunner(applicationInjector), provideOmnistoreLocal(applicationInjector), provideOmnistoreSync(applicationInjector));
                    } finally {
                        scope.exit();
                    }
                }
            }
        }
        return groupCache;
    }

    private static volatile EventCache eventCache;

    public static final Object createEventCache(Injector injector) {
        if (eventCache == null) {
            synchronized (EventCache.class) {
                Scope scope = Scope.enter(eventCache, injector);
                if (scope != null) {
                    try {
                        InjectionRegistry applicationInjector = injector.getApplicationInjector();
                        // Takes the CacheStore first, so building EventCache can require a
                        // CacheStore beforehand; the executor is the main-thread one.
                        eventCache = new EventCache(provideEventStore(applicationInjector), provideOmnistoreWriter(applicationInjector), provideExecutor(applicationInjector), provideCustomEvents(applicationInjector));
                    } finally {
                        scope.exit();
                    }
                }
            }
        }
        return eventCache;
    }

    private static volatile CacheStore cacheStore;

    public static final Object createCacheStore(Injector injector) {
        if (cacheStore == null) {
            synchronized (CacheStore.class) {
                Scope scope = Scope.enter(cacheStore, injector);
                if (scope != null) {
                    try {
                        InjectionRegistry applicationInjector = injector.getApplicationInjector();
                        // Needs only the sync handler and the EventStore.
                        cacheStore = new CacheStore(provideOmnistoreLocal(applicationInjector), provideOmnistoreWriter(applicationInjector));
                    } finally {
                        scope.exit();
                    }
                }
            }
        }
        return cacheStore;
    }

    private static volatile FeedStore feedStore;

    public static final Object createFeedStore(Injector injector) {
        if (feedStore == null) {
            synchronized (FeedStore.class) {
                Scope scope = Scope.enter(feedStore, injector);
                if (scope != null) {
                    try {
                        InjectionRegistry applicationInjector = injector.getApplicationInjector();
                        // Takes both executors, main-thread before background, alongside the
                        // AccountStore and LocalItemCache from this module.
                        feedStore = new FeedStore(provideAccountStore(applicationInjector), provideEventBus(applicationInjector), provideOmnistoreReader(applicationInjector), provideTaskRunner(applicationInjector), provideExecutor(applicationInjector), provideBackgroundExecutor(applicationInjector));
                    } finally {
                        scope.exit();
                    }
                }
            }
        }
        return feedStore;
    }

    private static volatile AccountStore accountStore;

    public static final Object createAccountStore(Injector injector) {
        if (accountStore == null) {
            synchronized (AccountStore.class) {
                Scope scope = Scope.enter(accountStore, injector);
                if (scope != null) {
                    try {
                        InjectionRegistry applicationInjector = injector.getApplicationInjector();
                        // Needs only the sync handler and the ContactStore.
                        accountStore = new AccountStore(provideOmnistoreLocal(applicationInjector), provideOmnistoreReader(applicationInjector));
                    } finally {
                        scope.exit();
                    }
                }
            }
        }
        return accountStore;
    }

    private static volatile ConversationManager conversationManager;

    public static final Object createConversationManager(Injector injector) {
        if (conversationManager == null) {
            synchronized (ConversationManager.class) {
                Scope scope = Scope.enter(conversationManager, injector);
                if (scope != null) {
                    try {
                        InjectionRegistry applicationInjector = injector.getApplicationInjector();
                        // Eleven positional arguments; the main-thread executor precedes the
                        // background one, and MessageCache and AccountStore come from this module.
                        conversationManager = new ConversationManager(
                                provideTaskRunner(applicationInjector), provideMediaStore(applicationInjector), provideAccountStore(applicationInjector), provideStickerStore(applicationInjector), provideAnalytics(applicationInjector), provideOmnistore(applicationInjector), provideNetworkExecutor(applicationInjector), provideMobileConfig(applicationInjector), provideMessageStore(applicationInjector), provideExecutor(applicationInjector), provideBackgroundExecutor(applicationInjector));
                    } finally {
                        scope.exit();
                    }
                }
            }
        }
        return conversationManager;
    }

    private static volatile StoryRepository storyRepository;

    public static final Object createStoryRepository(Injector injector) {
        if (storyRepository == null) {
            synchronized (StoryRepository.class) {
                Scope scope = Scope.enter(storyRepository, injector);
                if (scope != null) {
                    try {
                        InjectionRegistry applicationInjector = injector.getApplicationInjector();
                        // Needs the ChatThreadManager first, making StoryRepository the deepest
                        // build here: ChatThreadManager in turn needs five more objects from this
                        // module.
                        storyRepository = new StoryRepository(provideEmojiStore(applicationInjector), provideTaskRunner(applicationInjector), provideExecutor(applicationInjector), provideBackgroundExecutor(applicationInjector), provideEventBus(applicationInjector), provideOmnistore(applicationInjector), provideAnalytics(applicationInjector));
                    } finally {
                        scope.exit();
                    }
                }
            }
        }
        return storyRepository;
    }

    private static volatile LocalItemCache localItemCache;

    public static final Object createLocalItemCache(Injector injector) {
        if (localItemCache == null) {
            synchronized (LocalItemCache.class) {
                Scope scope = Scope.enter(localItemCache, injector);
                if (scope != null) {
                    try {
                        InjectionRegistry applicationInjector = injector.getApplicationInjector();
                        // The only argument is the DataStore, so this object has no dependency on
                        // the other caches.
                        localItemCache = new LocalItemCache(provideLocalStore(applicationInjector));
                    } finally {
                        scope.exit();
                    }
                }
            }
        }
        return localItemCache;
    }

    private static volatile EmojiMetadataCache emojiMetadataCache;

    public static final Object createEmojiMetadataCache(Injector injector) {
        if (emojiMetadataCache == null) {
            synchronized (EmojiMetadataCache.class) {
                Scope scope = Scope.enter(emojiMetadataCache, injector);
                if (scope != null) {
                    try {
                        InjectionRegistry applicationInjector = injector.getApplicationInjector();
                        // Gets the background executor but not the main-thread one, along with the
                        // DataStore, NetworkExecutor and MobileConfig.
                        emojiMetadataCache = new EmojiMetadataCache(
                        		provideLocalStore(applicationInjector), provideNetworkExecutor(applicationInjector), provideBackgroundExecutor(applicationInjector), provideMobileConfig(applicationInjector));
                    } finally {
                        scope.exit();
                    }
                }
            }
        }
        return emojiMetadataCache;
    }

    @Override
    protected void configure() {
        // Only declares bindings through DataBinder; the static provide and create methods above
        // are not called from here.
        DataBinder.bind(getBinder());
    }
}
