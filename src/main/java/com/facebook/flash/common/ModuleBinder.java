/*
 * Declares every binding that FlashCommonModule.configure contributes. It installs eight other
 * modules and adds AppSettings and AccountManager to the LogoutListener multibinding. It then maps
 * each common type to a provider factory. Eight bindings are singleton-scoped, matching the
 * provide methods in FlashCommonModule that cache into static fields. Dispatcher,
 * ListenerDispatcher, SetHolder, AssetVersion and AppLifecycle have no scope, matching the provide
 * methods that build a new object on each call.
 */
package com.facebook.flash.common;

import android.content.SharedPreferences;

import com.facebook.auth.logout.LogoutListener;
import com.facebook.auth.logout.LogoutModule;
import com.facebook.common.ids.IdsModule;
import com.facebook.common.json.JsonModule;
import com.facebook.flash.app.callback.CallbackModule;
import com.facebook.flash.app.async.ExecutorModule;
import com.facebook.flash.app.network.FlashNetworkSocketModule;
import com.facebook.flash.dns.DnsResolverModule;
import com.facebook.inject.Binder;
import com.facebook.inject.InjectorModule;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.inject.Singleton;

final class ModuleBinder {

  static void bind(Binder binder) {
    binder.install(LogoutModule.class);
    binder.install(IdsModule.class);
    binder.install(JsonModule.class);
    binder.install(ExecutorModule.class);
    binder.install(CallbackModule.class);
    binder.install(FlashNetworkSocketModule.class);
    binder.install(DnsResolverModule.class);
    binder.install(InjectorModule.class);
    // These two entries make up the set that injector.getSet(LogoutListener.class) yields, which
    // provideSetHolder passes to SetHolder.
    binder.multibind(LogoutListener.class).add(AppSettings.class);
    binder.multibind(LogoutListener.class).add(AccountManager.class);
    // SharedPreferences is the only type registered with bindDefault rather than bind.
    binder.bindDefault(SharedPreferences.class).toProvider(new SharedPreferencesFactory());
    binder.bind(Dispatcher.class).toProvider(new DispatcherFactory());
    binder.bind(ListenerDispatcher.class).toProvider(new ListenerDispatcherFactory());
    binder.bind(LifecycleHelper.class).toProvider(new LifecycleHelperFactory()).inScope(Singleton.class);
    binder.bind(SetHolder.class).toProvider(new SetHolderFactory());
    // NetworkConfig is singleton-scoped because both OkHttpClient bindings are built from it.
    binder.bind(NetworkConfig.class).toProvider(new NetworkConfigFactory()).inScope(Singleton.class);
    binder.bind(AccountManager.class).toProvider(new AccountManagerFactory()).inScope(Singleton.class);
    binder.bind(AssetVersion.class).toProvider(new ContextHelperFactory());
    binder.bind(AppSettings.class).toProvider(new SessionManagerFactory()).inScope(Singleton.class);
    binder.bind(AppLifecycle.class).toProvider(new SessionHolderFactory());
    binder.bind(ObjectMapper.class).toProvider(new ObjectMapperFactory()).inScope(Singleton.class);
    binder.bind(com.thirdparty.analytics.image.loader.core.AnalyticsImageLoader.class).toProvider(new CacheStoreFactory()).inScope(Singleton.class);
    // Two okhttp3.OkHttpClient bindings told apart only by qualifier, so injection points must name CommonSettings
    // or Secondary.
    binder.bind(okhttp3.OkHttpClient.class).annotatedWith(CommonSettings.class).toProvider(new PrimaryExecutorFactory()).inScope(Singleton.class);
    binder.bind(okhttp3.OkHttpClient.class).annotatedWith(Secondary.class).toProvider(new SecondaryExecutorFactory()).inScope(Singleton.class);
  }
}
