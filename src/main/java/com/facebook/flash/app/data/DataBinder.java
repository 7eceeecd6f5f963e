/*
 * Registers the data layer with the injector. It declares the modules whose bindings the data
 * classes draw on, adds LocalItemCache to the LogoutListener multibinding, and binds each cache,
 * store and manager to its own provider in Singleton scope. DataModule.configure is what invokes
 * it.
 */
package com.facebook.flash.app.data;

import com.facebook.auth.logout.LogoutListener;
import com.facebook.auth.logout.LogoutModule;
import com.facebook.common.time.TimeModule;
import com.facebook.flash.analytics.AnalyticsModule;
import com.facebook.flash.app.async.ExecutorModule;
import com.facebook.flash.app.config.ConfigModule;
import com.facebook.flash.app.data.local.LocalDataModule;
import com.facebook.flash.app.data.model.ModelModule;
import com.facebook.flash.app.data.cache.AccountStore;
import com.facebook.flash.app.data.store.AccountStoreProvider;
import com.facebook.flash.app.data.cache.CacheStore;
import com.facebook.flash.app.data.store.CacheStoreProvider;
import com.facebook.flash.app.data.cache.ChatThreadManager;
import com.facebook.flash.app.data.cache.ChatThreadManagerProvider;
import com.facebook.flash.app.data.cache.EventCache;
import com.facebook.flash.app.data.cache.EventCacheProvider;
import com.facebook.flash.app.data.cache.FeedStore;
import com.facebook.flash.app.data.store.FeedStoreProvider;
import com.facebook.flash.app.data.cache.GroupCache;
import com.facebook.flash.app.data.cache.GroupCacheProvider;
import com.facebook.flash.app.data.cache.GroupStore;
import com.facebook.flash.app.data.cache.GroupRepositoryProvider;
import com.facebook.flash.app.data.cache.MessageCache;
import com.facebook.flash.app.data.cache.MessageCacheProvider;
import com.facebook.flash.app.model.AppModelModule;
import com.facebook.flash.app.network.FlashNetworkModule;
import com.facebook.flash.app.stories.channels.StoryChannelModule;
import com.facebook.flash.common.FlashCommonModule;
import com.facebook.flash.omnistore.OmnistoreModule;
import com.facebook.flash.omnistore.client.OmnistoreClientModule;
import com.facebook.flash.service.network.FlashServiceNetworkModule;
import com.facebook.inject.Binder;
import com.facebook.inject.CoreModule;
import com.facebook.mobileconfig.module.MobileConfigModule;

import javax.inject.Singleton;

final class DataBinder {
    /**
     * Each require names a module these bindings depend on; together they cover the modules behind
     * the constructor arguments DataModule passes, such as time, analytics, executors, omnistore,
     * network and mobile config.
     */
    static void bind(Binder binder) {
        binder.require(LogoutModule.class);
        binder.require(TimeModule.class);
        binder.require(AnalyticsModule.class);
        binder.require(ConfigModule.class);
        binder.require(LocalDataModule.class);
        binder.require(ModelModule.class);
        binder.require(ExecutorModule.class);
        binder.require(AppModelModule.class);
        binder.require(FlashNetworkModule.class);
        binder.require(StoryChannelModule.class);
        binder.require(FlashCommonModule.class);
        binder.require(OmnistoreModule.class);
        // Two different classes share the simple name OmnistoreModule, and both are required; this
        // one is fully qualified because the import above already claims the name.
        binder.require(com.facebook.flash.omnistore.module.OmnistoreModule.class);
        binder.require(OmnistoreClientModule.class);
        binder.require(FlashServiceNetworkModule.class);
        binder.require(CoreModule.class);
        binder.require(MobileConfigModule.class);
        // Adds LocalItemCache to the set of LogoutListener bindings, so it is part of that set
        // whenever the set is injected; it is also bound on its own as a singleton two lines
        // below.
        binder.bindMulti(LogoutListener.class).add(LocalItemCache.class);
        // Each binding holds one provider object, and Singleton scope keeps the first get() result
        // for the injector's lifetime instead of building a new object per request.
        binder.bind(EmojiMetadataCache.class).toProvider(new EmojiMetadataCacheProvider()).in(Singleton.class);
        binder.bind(LocalItemCache.class).toProvider(new LocalItemCacheProvider()).in(Singleton.class);
        binder.bind(StoryRepository.class).toProvider(new StoryRepositoryProvider()).in(Singleton.class);
        binder.bind(ConversationManager.class).toProvider(new ConversationManagerProvider()).in(Singleton.class);
        // AccountStore, FeedStore and CacheStore come from the cache package while their providers
        // come from the store package; the imports, not the names, decide which classes are meant.
        binder.bind(AccountStore.class).toProvider(new AccountStoreProvider()).in(Singleton.class);
        binder.bind(FeedStore.class).toProvider(new FeedStoreProvider()).in(Singleton.class);
        binder.bind(CacheStore.class).toProvider(new CacheStoreProvider()).in(Singleton.class);
        binder.bind(EventCache.class).toProvider(new EventCacheProvider()).in(Singleton.class);
        binder.bind(GroupCache.class).toProvider(new GroupCacheProvider()).in(Singleton.class);
        // GroupStore is bound to GroupRepositoryProvider; DataModule.createGroupStore likewise
        // fills its GroupStore field with a GroupRepository.
        binder.bind(GroupStore.class).toProvider(new GroupRepositoryProvider()).in(Singleton.class);
        binder.bind(MessageCache.class).toProvider(new MessageCacheProvider()).in(Singleton.class);
        binder.bind(ChatThreadManager.class).toProvider(new ChatThreadManagerProvider()).in(Singleton.class);
    }
}
