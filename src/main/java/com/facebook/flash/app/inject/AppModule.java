/*
 * Supplies the app bindings through configure, plus static provider methods that resolve shared
 * services from an InjectionContext. Every provider except provideRepository switches on
 * DebugFlags.debug. In debug builds it asks the injector by class; otherwise it resolves a fixed
 * InjectionKeys constant through StaticBindingDispatcher and casts the result. The Lazy providers
 * wrap three keys in InstanceLazy and GROUP_SESSION in ProviderLazy. provideRepository builds a
 * new ChatListAdapter around the cache returned by provideProfileStore.
 */
package com.facebook.flash.app.inject;

import com.facebook.inject.AbstractModule;
import com.facebook.inject.InjectionContext;
import com.facebook.inject.InstanceLazy;
import com.facebook.inject.Lazy;
import com.facebook.inject.ProviderLazy;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.app.async.MainThread;
import com.facebook.flash.app.data.EmojiMetadataCache;
import com.facebook.flash.app.data.StoryRepository;
import com.facebook.flash.app.data.cache.FeedStore;
import com.facebook.flash.app.data.cache.GroupStore;
import com.facebook.flash.app.session.GroupSession;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.omnistore.module.MessageStore;
import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;

import java.util.concurrent.ExecutorService;

public class AppModule extends AbstractModule {

    @Override
    protected void configure() {
        AppBindings.bind(getBinder());
    }

    /**
     * Constructs a fresh adapter on each call instead of resolving a bound one; its argument comes
     * through provideProfileStore, so it follows the same debug switch.
     */
    public static final Object provideRepository(final InjectionContext injector) {
        return new ChatListAdapter(provideProfileStore(injector));
    }

    /**
     * Returns a deferred handle to AccountManager, found by class in debug builds and by
     * ACCOUNT_MANAGER otherwise.
     */
    public static Lazy provideCommonService(final InjectionContext injector) {
        return DebugFlags.debug
                ? injector.getLazy(AccountManager.class)
                : new InstanceLazy<>(InjectionKeys.ACCOUNT_MANAGER, injector);
    }

    /**
     * Uses the omnistore module's GroupStore, not the data.cache GroupStore imported above, which
     * provideDataStore returns.
     */
    public static Lazy provideOmnistoreLazy(final InjectionContext injector) {
        return DebugFlags.debug
                ? injector.getLazy(com.facebook.flash.omnistore.module.GroupStore.class)
                : new InstanceLazy<>(InjectionKeys.OMNISTORE_GROUP_STORE, injector);
    }

    /**
     * Returns a lazy handle to MessageStore, keyed by MESSAGE_STORE outside debug builds.
     */
    public static Lazy provideOmnistoreClient(final InjectionContext injector) {
        return DebugFlags.debug
                ? injector.getLazy(MessageStore.class)
                : new InstanceLazy<>(InjectionKeys.MESSAGE_STORE, injector);
    }

    /**
     * Unlike the other three lazy providers, the non-debug path here wraps GROUP_SESSION in
     * ProviderLazy instead of InstanceLazy.
     */
    public static Lazy provideAppConfig(final InjectionContext injector) {
        return DebugFlags.debug
                ? injector.getLazy(GroupSession.class)
                : new ProviderLazy<>(InjectionKeys.GROUP_SESSION, injector);
    }

    /**
     * The non-debug path casts the REMOTE_SERVICE binding to AnalyticsImageLoader; a binding of
     * any other type fails here with ClassCastException.
     */
    public static com.thirdparty.analytics.image.loader.core.AnalyticsImageLoader provideImageLoader(final InjectionContext injector) {
        return DebugFlags.debug
                ? injector.getInstance(com.thirdparty.analytics.image.loader.core.AnalyticsImageLoader.class)
                : (com.thirdparty.analytics.image.loader.core.AnalyticsImageLoader) StaticBindingDispatcher.getBinding(InjectionKeys.REMOTE_SERVICE, injector);
    }

    /**
     * Returns the data.cache GroupStore, distinct from the omnistore GroupStore behind
     * provideOmnistoreLazy.
     */
    public static GroupStore provideDataStore(final InjectionContext injector) {
        return DebugFlags.debug
                ? injector.getInstance(GroupStore.class)
                : (GroupStore) StaticBindingDispatcher.getBinding(InjectionKeys.GROUP_STORE, injector);
    }

    public static StoryRepository provideSessionStore(
            final InjectionContext injector) {
        return DebugFlags.debug
                ? injector.getInstance(StoryRepository.class)
                : (StoryRepository) StaticBindingDispatcher.getBinding(InjectionKeys.STORY_REPOSITORY, injector);
    }

    /**
     * The debug lookup passes the MainThread qualifier, so it gets the executor bound under that
     * qualifier rather than an unqualified ExecutorService; the non-debug path uses
     * MAIN_THREAD_EXECUTOR.
     */
    public static ExecutorService provideExecutor(final InjectionContext injector) {
        return DebugFlags.debug
                ? injector.getInstance(ExecutorService.class, MainThread.class)
                : (ExecutorService) StaticBindingDispatcher.getBinding(InjectionKeys.MAIN_THREAD_EXECUTOR, injector);
    }

    public static FlashEventLogger provideAnalytics(final InjectionContext injector) {
        return DebugFlags.debug
                ? injector.getInstance(FlashEventLogger.class)
                : (FlashEventLogger) StaticBindingDispatcher.getBinding(InjectionKeys.FLASH_EVENT_LOGGER, injector);
    }

    /**
     * Resolves the bound ChatListAdapter, whereas provideRepository constructs a new one each
     * time.
     */
    public static ChatListAdapter provideSyncController(
            final InjectionContext injector) {
        return DebugFlags.debug
                ? injector.getInstance(ChatListAdapter.class)
                : (ChatListAdapter) StaticBindingDispatcher.getBinding(InjectionKeys.CHAT_LIST_ADAPTER, injector);
    }

    public static FeedStore provideMediaStore(
            final InjectionContext injector) {
        return DebugFlags.debug
                ? injector.getInstance(FeedStore.class)
                : (FeedStore) StaticBindingDispatcher.getBinding(InjectionKeys.FEED_STORE, injector);
    }

    /**
     * Also feeds provideRepository, so whichever path runs here decides which cache a newly built
     * adapter receives.
     */
    public static EmojiMetadataCache provideProfileStore(
            final InjectionContext injector) {
        return DebugFlags.debug
                ? injector.getInstance(EmojiMetadataCache.class)
                : (EmojiMetadataCache) StaticBindingDispatcher.getBinding(InjectionKeys.EMOJI_METADATA_CACHE, injector);
    }

}
