/*
 * Registers this package's bindings with the injector in one pass. It first checks for a
 * FileHelper binding and pulls in the modules this code depends on. Then it declares the
 * multibinding sets, binds each concrete type to a provider, and attaches members injectors to
 * components. Bindings marked in(Singleton.class) share one instance, while the rest call their
 * provider again on each lookup.
 */
package com.facebook.content;

import com.facebook.analytics.injection.AnalyticsModule;
import com.facebook.common.android.AndroidModule;
import com.facebook.common.errorreporting.ErrorReportingModule;
import com.facebook.common.files.core.FileHelper;
import com.facebook.common.process.ProcessModule;
import com.facebook.content.file.ContentFileHelper;
import com.facebook.content.file.ContentFileHelperProvider;
import com.facebook.gk.sessionless.GkSessionlessModule;
import com.facebook.infrastructure.core.InfrastructureModule;
import com.facebook.inject.Binder;
import com.facebook.inject.InjectorModule;

import javax.inject.Singleton;

final class ContentBindings {
    static void bindModules(Binder binder) {
        // FileHelper is not bound in this method, yet SecureContextHelperImpl takes a
        // Lazy<FileHelper>, so this call checks that some other module has installed that binding.
        binder.assertBindingInstalled(FileHelper.class);
        binder.require(AnalyticsModule.class);
        binder.require(AndroidModule.class);
        binder.require(ErrorReportingModule.class);
        binder.require(ProcessModule.class);
        binder.require(InfrastructureModule.class);
        binder.require(GkSessionlessModule.class);
        binder.require(InjectorModule.class);
        // These are the sets SecureContextHelperImpl receives. The two LauncherFilter sets share a
        // type and are kept apart only by their ExternalLaunchers and ContentQualifier
        // annotations. When the IntentLauncher set has no members, launch falls back to the
        // sanitizing launcher.
        binder.declareMultiBinding(IntentLauncher.class);
        binder.declareAnnotatedMultiBinding(LauncherFilter.class, ExternalLaunchers.class);
        binder.declareAnnotatedMultiBinding(LauncherFilter.class, ContentQualifier.class);
        binder.declareMultiBinding(IntentHandler.class);
        binder.bind(ApplicationPackageInfo.class).toProvider(new ApplicationPackageInfoProvider()).in(Singleton.class);
        binder.bind(CrossProcessBroadcastConfig.class).toProvider(new CrossProcessBroadcastConfigProvider()).in(Singleton.class);
        // SanitizingIntentLauncher, ExternalLaunchHandler, ContentUrlFilter and ContentFileHelper
        // have no scope, so each lookup calls their provider again.
        binder.bind(SanitizingIntentLauncher.class).toProvider(new SanitizingIntentLauncherProvider());
        binder.bind(ExternalLaunchHandler.class).toProvider(new ExternalLaunchHandlerProvider());
        binder.bind(SecureContextHelperImpl.class).toProvider(new SecureContextHelperImplProvider()).in(Singleton.class);
        binder.bind(DataSourceHolder.class).toProvider(new DataSourceHolderProvider()).in(Singleton.class);
        binder.bind(IntentSanitizer.class).toProvider(new IntentSanitizerProvider()).in(Singleton.class);
        binder.bind(ContentPackageInfo.class).toProvider(new ContentPackageInfoProvider()).in(Singleton.class);
        // Points SecureContextHelper at SecureContextHelperImpl, whose own binding above is
        // singleton-scoped.
        binder.bindDefault(SecureContextHelper.class).to(SecureContextHelperImpl.class);
        binder.bind(ApplicationInfoHolder.class).toProvider(new ApplicationInfoHolderProvider()).in(Singleton.class);
        binder.bind(ContentUrlFilter.class).toProvider(new ContentUrlFilterProvider());
        binder.bind(ContentFileHelper.class).toProvider(new ContentFileHelperProvider());
        // For SelendroidInjector, SecureContentInjectable and FirstPartySecureContentProvider, the
        // members injector writes a value from ContentModule into an existing instance through a
        // static setter.
        binder.bindComponent(ContentModule$ContentModuleSelendroidInjector.class).injectWith(new SelendroidInjectorMembersInjector());
        binder.bindComponent(SecureContentInjectable.class).injectWith(new SecureContentInjectableMembersInjector());
        binder.bindComponent(FirstPartySecureContentProvider.class).injectWith(new FirstPartySecureContentProviderMembersInjector());
        binder.bindComponent(ContentProviderTarget.class).injectWith(new ContentProviderTargetInjector());
        binder.bindComponent(ContentReceiverTarget.class).injectWith(new ContentReceiverTargetInjector());
    }
}
