package com.facebook.flash.app.profilepic;

import com.facebook.inject.Binder;
import com.facebook.inject.CoreInjectionModule;
import com.facebook.flash.app.async.ExecutorModule;
import com.facebook.flash.app.data.DataModule;
import com.facebook.flash.app.data.model.ModelModule;
import com.facebook.flash.app.network.FlashNetworkModule;
import com.facebook.flash.common.FlashCommonModule;
import com.facebook.flash.service.network.FlashServiceNetworkModule;
import com.facebook.imagepipeline.core.ImagePipeline;

/**
 * Registers the profile-picture module with the injector. It declares the modules whose bindings
 * it needs, binds the loader, the updater, the URL cache and the image pipeline to their
 * providers, and attaches the members injectors used by the two drawee views.
 */
final class ProfilePicBindings
{
  static void bindDependencies(Binder binder)
  {
    binder.require(DataModule.class);
    binder.require(ModelModule.class);
    binder.require(ExecutorModule.class);
    binder.require(FlashNetworkModule.class);
    binder.require(FlashCommonModule.class);
    binder.require(FlashServiceNetworkModule.class);
    binder.require(CoreInjectionModule.class);
    binder.bind(ProfilePicLoader.class).toProvider(new ProfilePicLoaderProvider());
    binder.bind(ProfilePicUpdater.class).toProvider(new ProfilePicUpdaterProvider());
    // The URL cache is the only binding here given Singleton scope, so the loader and the updater
    // can share one preferences-backed cache.
    binder.bind(ProfilePicUrlCache.class).toProvider(new ProfilePicUrlCacheProvider()).inScope(javax.inject.Singleton.class);
    binder.bind(ImagePipeline.class).toProvider(new ImagePipelineProvider());
    // Members injectors fill fields on views that are already constructed. The drawees reach them
    // through InjectionRegistry.inject in their constructors.
    binder.bindMembersInjector(GroupProfilePictureDrawee.class).toInjector(new GroupProfilePictureDraweeProvider());
    binder.bindMembersInjector(ProfilePictureDrawee.class).toInjector(new ProfilePictureDraweeProvider());
  }
}
