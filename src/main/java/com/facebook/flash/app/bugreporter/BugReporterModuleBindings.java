/*
 * Registers the bug reporter package with the binder: it declares the modules whose bindings it
 * relies on, adds BugReporter to the ActionListener multibinding, binds BugReporter as a singleton
 * built by BugReporterProvider, and attaches the member injector for ReportBugActivity.
 */
package com.facebook.flash.app.bugreporter;

import com.facebook.common.core.CommonCoreModule;
import com.facebook.flash.analytics.AnalyticsModule;
import com.facebook.flash.app.activity.ActivityModule;
import com.facebook.flash.app.callback.ActionListener;
import com.facebook.flash.app.callback.CallbackModule;
import com.facebook.flash.app.config.ConfigModule;
import com.facebook.flash.app.async.ExecutorModule;
import com.facebook.flash.app.support.AppSupportModule;
import com.facebook.flash.common.FlashCommonModule;
import com.facebook.flash.omnistore.OmnistoreModule;
import com.facebook.flash.service.storage.DatabaseModule;
import com.facebook.flash.service.network.FlashServiceNetworkModule;
import com.facebook.inject.BaseInjectorModule;
import com.facebook.inject.Binder;
import com.facebook.lib.base.BaseLibraryModule;

import javax.inject.Singleton;

/* package */ final class BugReporterModuleBindings {

  /* package */ static void registerBindings(Binder binder) {
    binder.require(CommonCoreModule.class);
    binder.require(BaseLibraryModule.class);
    binder.require(AnalyticsModule.class);
    binder.require(ActivityModule.class);
    binder.require(ConfigModule.class);
    binder.require(AppSupportModule.class);
    binder.require(ExecutorModule.class);
    binder.require(CallbackModule.class);
    binder.require(FlashCommonModule.class);
    binder.require(OmnistoreModule.class);
    // The fully qualified name refers to a different OmnistoreModule class from the imported one,
    // so both are required.
    binder.require(com.facebook.flash.omnistore.module.OmnistoreModule.class);
    binder.require(DatabaseModule.class);
    binder.require(FlashServiceNetworkModule.class);
    binder.require(BaseInjectorModule.class);

    // Contributes BugReporter to the set of ActionListener bindings, alongside whatever other
    // modules add to it.
    binder.bindMulti(ActionListener.class).add(BugReporter.class);
    // Singleton scope means the provider's result is shared by every injection of BugReporter.
    binder.bind(BugReporter.class).toProvider(new BugReporterProvider()).in(Singleton.class);
    binder.bindMembers(ReportBugActivity.class).toInjector(new ReportBugActivityInjector());
  }
}
