/*
 * Configures the settings bindings and offers static getters that the injectors and providers of
 * this package call to fetch each dependency. Every getter takes a Resolver and picks one of two
 * paths. With DebugFlags.debug set, it asks the resolver by class. Otherwise it looks the instance
 * up by an InjectionKeys key through StaticBindingDispatcher and casts the result to the return
 * type. Which path runs depends on that flag alone.
 */
package com.facebook.flash.app.settings;

import com.facebook.flash.app.bugreporter.BugReporter;
import com.facebook.flash.app.config.AppConfig;
import com.facebook.flash.app.data.cache.FeedStore;
import com.facebook.flash.app.update.UpdateChecker;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.common.AppLifecycle;
import com.facebook.flash.common.AppSettings;
import com.facebook.flash.common.SetHolder;
import com.facebook.flash.omnistore.client.OmnistoreClient;
import com.facebook.flash.service.network.NetworkExecutor;
import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;
import com.facebook.mobileconfig.core.MobileConfig;
import com.facebook.inject.AbstractModule;
import com.facebook.inject.Lazy;
import com.facebook.inject.LazyBinding;
import com.facebook.inject.Resolver;

public class SettingsModule extends AbstractModule {
    @Override
    protected void configure() {
        // All bindings of this module are declared in SettingsBindings, so a binding added there
        // is picked up by configure.
        SettingsBindings.bind(getBinder());
    }

    /**
     * Factory for the adapter through its no-argument constructor; it returns Object, so callers
     * cast.
     */
    public static final Object createBlockableUserAdapter() {
        return new BlockableUserAdapter();
    }

    /**
     * Builds the adapter with the client from getOmnistoreClient, the same dependency
     * BlockedUsersAdapterProvider passes, but through the one-argument constructor.
     */
    public static final Object createBlockedUsersAdapter(Resolver resolver) {
        return new BlockedUsersAdapter(SettingsModule.getOmnistoreClient(resolver));
    }

    public static MobileConfig getMobileConfig(Resolver resolver) {
        // In the non-debug path the cast throws ClassCastException if the key holds another type;
        // the same holds for each getter below.
        return DebugFlags.debug ? resolver.getInstance(MobileConfig.class) : (MobileConfig) StaticBindingDispatcher.getBinding(InjectionKeys.MOBILE_CONFIG, resolver);
    }

    public static AppConfig getAppConfig(Resolver resolver) {
        return DebugFlags.debug ? resolver.getInstance(AppConfig.class) : (AppConfig) StaticBindingDispatcher.getBinding(InjectionKeys.APP_CONFIG, resolver);
    }

    public static AppSettings getAppSettings(Resolver resolver) {
        return DebugFlags.debug ? resolver.getInstance(AppSettings.class) : (AppSettings) StaticBindingDispatcher.getBinding(InjectionKeys.APP_SETTINGS, resolver);
    }

    public static BlockableUserAdapter getBlockableUserAdapter(Resolver resolver) {
        // Resolves the BlockableUserAdapter binding, which SettingsBindings maps to
        // BlockableUserAdapterProvider, so each call yields whatever that provider builds.
        return DebugFlags.debug ? resolver.getInstance(BlockableUserAdapter.class) : (BlockableUserAdapter) StaticBindingDispatcher.getBinding(InjectionKeys.BLOCKABLE_USER_ADAPTER, resolver);
    }

    public static Lazy<UpdateChecker> getUpdateChecker(Resolver resolver) {
        // Returns a Lazy wrapper on both paths rather than an instance: resolver.getLazy in debug
        // mode, otherwise a LazyBinding holding the key and the resolver.
        return DebugFlags.debug ? resolver.getLazy(UpdateChecker.class) : new LazyBinding<>(InjectionKeys.UPDATE_CHECKER, resolver);
    }

    public static OmnistoreClient getOmnistoreClient(Resolver resolver) {
        return DebugFlags.debug ? resolver.getInstance(OmnistoreClient.class) : (OmnistoreClient) StaticBindingDispatcher.getBinding(InjectionKeys.OMNISTORE_CLIENT, resolver);
    }

    public static FeedStore getFeedStore(Resolver resolver) {
        return DebugFlags.debug ? resolver.getInstance(FeedStore.class) : (FeedStore) StaticBindingDispatcher.getBinding(InjectionKeys.FEED_STORE, resolver);
    }

    public static BlockedUsersAdapter getBlockedUsersAdapter(Resolver resolver) {
        // Goes through the binding that SettingsBindings maps to BlockedUsersAdapterProvider.
        return DebugFlags.debug ? resolver.getInstance(BlockedUsersAdapter.class) : (BlockedUsersAdapter) StaticBindingDispatcher.getBinding(InjectionKeys.BLOCKED_USERS_ADAPTER, resolver);
    }

    public static AppLifecycle getAppLifecycle(Resolver resolver) {
        return DebugFlags.debug ? resolver.getInstance(AppLifecycle.class) : (AppLifecycle) StaticBindingDispatcher.getBinding(InjectionKeys.APP_LIFECYCLE, resolver);
    }

    public static AccountManager getAccountManager(Resolver resolver) {
        return DebugFlags.debug ? resolver.getInstance(AccountManager.class) : (AccountManager) StaticBindingDispatcher.getBinding(InjectionKeys.ACCOUNT_MANAGER, resolver);
    }

    public static AppLifecycle getNetworkRequestHelper(Resolver resolver) {
        return DebugFlags.debug ? resolver.getInstance(AppLifecycle.class) : (AppLifecycle) StaticBindingDispatcher.getBinding(InjectionKeys.NETWORK_REQUEST_HELPER, resolver);
    }

    public static NetworkExecutor getNetworkExecutor(Resolver resolver) {
        return DebugFlags.debug ? resolver.getInstance(NetworkExecutor.class) : (NetworkExecutor) StaticBindingDispatcher.getBinding(InjectionKeys.NETWORK_EXECUTOR, resolver);
    }

    public static SetHolder getSetHolder(Resolver resolver) {
        return DebugFlags.debug ? resolver.getInstance(SetHolder.class) : (SetHolder) StaticBindingDispatcher.getBinding(InjectionKeys.SET_HOLDER, resolver);
    }

    public static BugReporter getBugReporter(Resolver resolver) {
        return DebugFlags.debug ? resolver.getInstance(BugReporter.class) : (BugReporter) StaticBindingDispatcher.getBinding(InjectionKeys.BUG_REPORTER, resolver);
    }
}
