/*
 * Wires the post-capture dependency graph into a Binder in four steps. It installs the modules
 * this graph depends on and binds PostCaptureAdapter, MediaUploader and MediaSharer to providers.
 * It registers members injectors that fill fields of fragments, views and services that already
 * exist. Last, it lists SendItemFactory and LocationAdapterFactory as required instead of binding
 * them. PostCaptureModule.configure calls it with the module's own binder.
 */
package com.facebook.flash.app.postcapture;

import com.facebook.auth.module.AuthModule;
import com.facebook.common.core.CommonModule;
import com.facebook.common.time.TimeModule;
import com.facebook.content.ContentModule;
import com.facebook.flash.analytics.AnalyticsModule;
import com.facebook.flash.app.async.ExecutorModule;
import com.facebook.flash.app.chat.screenshot.ScreenshotModule;
import com.facebook.flash.app.config.ConfigModule;
import com.facebook.flash.app.core.CoreModule;
import com.facebook.flash.app.data.DataModule;
import com.facebook.flash.app.data.model.ModelModule;
import com.facebook.flash.app.environment.EnvironmentModule;
import com.facebook.flash.app.location.LocationModule;
import com.facebook.flash.app.inject.AppModule;
import com.facebook.flash.app.model.AppModelModule;
import com.facebook.flash.app.network.FlashNetworkModule;
import com.facebook.flash.app.network.download.FlashExperimentalDownloadModule;
import com.facebook.flash.app.postcapture.drawing.DrawingCanvas;
import com.facebook.flash.app.postcapture.drawing.DrawingCanvasBinder;
import com.facebook.flash.app.postcapture.send.FlashService;
import com.facebook.flash.app.postcapture.send.FlashServiceMembersInjector;
import com.facebook.flash.app.postcapture.send.MediaSharer;
import com.facebook.flash.app.postcapture.send.MediaSharerProvider;
import com.facebook.flash.app.postcapture.send.MediaUploader;
import com.facebook.flash.app.postcapture.send.MediaUploaderProvider;
import com.facebook.flash.app.postcapture.send.SendFragment;
import com.facebook.flash.app.postcapture.send.SendItemFactory;
import com.facebook.flash.app.postcapture.send.SendItemInjector;
import com.facebook.flash.app.postcapture.stickers.LocationAdapterFactory;
import com.facebook.flash.app.postcapture.stickers.LocationFragment;
import com.facebook.flash.app.postcapture.stickers.LocationFragmentInjector;
import com.facebook.flash.app.postcapture.stickers.StickerSheet;
import com.facebook.flash.app.postcapture.stickers.StickerSheetInjector;
import com.facebook.flash.app.profilepic.ProfilePicModule;
import com.facebook.flash.app.stories.channels.StoryChannelModule;
import com.facebook.flash.app.view.TooltipModule;
import com.facebook.flash.common.FlashCommonModule;
import com.facebook.flash.omnistore.OmnistoreModule;
import com.facebook.flash.service.network.FlashServiceNetworkModule;
import com.facebook.inject.Binder;
import com.facebook.inject.FrameworkModule;

final class PostCaptureBindings {
  static void bindPostCaptureModules(Binder binder) {
    // Modules
    binder.install(AuthModule.class);
    binder.install(CommonModule.class);
    binder.install(TimeModule.class);
    binder.install(ContentModule.class);
    binder.install(AnalyticsModule.class);
    binder.install(ScreenshotModule.class);
    binder.install(CoreModule.class);
    binder.install(ConfigModule.class);
    binder.install(EnvironmentModule.class);
    binder.install(DataModule.class);
    binder.install(ModelModule.class);
    binder.install(ExecutorModule.class);
    binder.install(AppModule.class);
    binder.install(LocationModule.class);
    binder.install(AppModelModule.class);
    binder.install(FlashNetworkModule.class);
    binder.install(FlashExperimentalDownloadModule.class);
    binder.install(ProfilePicModule.class);
    binder.install(StoryChannelModule.class);
    binder.install(TooltipModule.class);
    binder.install(FlashCommonModule.class);
    binder.install(OmnistoreModule.class);
    // Fully qualified because a different OmnistoreModule is already imported; both modules are
    // installed.
    binder.install(com.facebook.flash.omnistore.module.OmnistoreModule.class);
    binder.install(FlashServiceNetworkModule.class);
    binder.install(FrameworkModule.class);

    // Provider bindings
    binder.bind(PostCaptureAdapter.class).toProvider(new PostCaptureAdapterProvider());
    // Only this binding is scoped to javax.inject.Singleton, in line with the static instance kept
    // by provideMediaUploader and with getLazyMediaUploader using SingletonLazy.
    binder.bind(MediaUploader.class)
      .toProvider(new MediaUploaderProvider())
      .in(javax.inject.Singleton.class);
    // The adapter and sharer bindings carry no scope; PostCaptureModule's createPostCaptureAdapter
    // and createMediaSharer each build a new object per call.
    binder.bind(MediaSharer.class).toProvider(new MediaSharerProvider());

    // Members injectors
    binder.bindMembersInjector(FramesPager.class).toInjector(new FramesPagerMembersInjector());
    binder.bindMembersInjector(MediaCanvasTrashView.class).toInjector(new MediaCanvasTrashViewMembersInjector());
    binder.bindMembersInjector(PostCaptureFragment.class).toInjector(new PostCaptureFragmentMembersInjector());
    binder.bindMembersInjector(DrawingCanvas.class).toInjector(new DrawingCanvasBinder());
    binder.bindMembersInjector(FlashService.class).toInjector(new FlashServiceMembersInjector());
    binder.bindMembersInjector(SendFragment.class).toInjector(new SendItemInjector());
    binder.bindMembersInjector(LocationFragment.class).toInjector(new LocationFragmentInjector());
    binder.bindMembersInjector(StickerSheet.class).toInjector(new StickerSheetInjector());

    // Required bindings
    binder.require(SendItemFactory.class);
    binder.require(LocationAdapterFactory.class);
  }
}
