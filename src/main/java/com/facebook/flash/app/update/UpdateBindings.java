/*
 * Declares the update package's dependency graph. It first requires the platform, executor, time,
 * analytics, network, config and injector modules whose bindings UpdateModule's getters read. It
 * then binds the checker, prompt manager, job and package-info helper to their providers, and the
 * update activity to its injector.
 */
package com.facebook.flash.app.update;

import com.facebook.inject.Binder;
import com.facebook.inject.InjectorModule;
import com.facebook.flash.analytics.AnalyticsModule;
import com.facebook.flash.app.async.ExecutorModule;
import com.facebook.flash.app.core.AppCoreModule;
import com.facebook.flash.app.network.FlashNetworkModule;
import com.facebook.flash.common.FlashCommonModule;
import com.facebook.flash.service.network.FlashServiceNetworkModule;
import com.facebook.mobileconfig.module.MobileConfigModule;

import javax.inject.Singleton;

final class UpdateBindings {
  static void registerBindings(Binder registry) {
    registry.require(com.facebook.common.android.AndroidModule.class);
    registry.require(com.facebook.common.executors.ExecutorsModule.class);
    registry.require(com.facebook.common.time.TimeModule.class);
    registry.require(AnalyticsModule.class);
    registry.require(AppCoreModule.class);
    registry.require(ExecutorModule.class);
    registry.require(FlashNetworkModule.class);
    registry.require(FlashCommonModule.class);
    registry.require(FlashServiceNetworkModule.class);
    registry.require(InjectorModule.class);
    registry.require(MobileConfigModule.class);
    // The prompt manager and the checker are scoped as singletons, so the prompt manager and every
    // UpdateJob built through these bindings work against the same UpdateChecker.
    registry.bind(UpdatePromptManager.class).toProvider(new UpdatePromptManagerProvider())
        .inScope(Singleton.class);
    registry.bind(UpdateChecker.class).toProvider(new UpdateCheckerProvider())
        .inScope(Singleton.class);
    // UpdateJob and PackageInfoHelper are bound without a scope, unlike the two bindings above.
    registry.bind(UpdateJob.class).toProvider(new UpdateJobProvider());
    registry.bind(PackageInfoHelper.class).toProvider(new PackageInfoHelperProvider());

    registry.bindInjector(FlashUpdateActivity.class).toInjector(new FlashUpdateActivityInjector());
  }
}
