/*
 * Turns a static binding id into the object bound to it. StaticBindingDispatcher.getBinding passes
 * on only ids whose bits 11 to 15 are zero, and wraps a non-Injector context first. Here
 * getBinding reads bits 7 to 10 to choose getBindingsLow (ids 0 to 127) or getBindingsHigh (ids
 * 128 to 255), and the bottom seven bits pick a case. A case calls a module factory, builds an
 * object around the injector's scope-aware view, asks the injector for a class binding, returns
 * null, or throws what noProvider builds. Apart from constants the class keeps no state, so
 * lookups need no particular order.
 */
package com.facebook.inject;

import android.content.Context;

import com.facebook.common.android.AndroidModule;
import com.facebook.common.process.ProcessModule;
import com.facebook.common.time.TimeModule;
import com.facebook.content.ContentModule;
import com.facebook.flash.analytics.AnalyticsModule;
import com.facebook.flash.app.FlashProviders;
import com.facebook.flash.app.bugreporter.BugReporterModule;
import com.facebook.flash.app.camera.CameraModule;
import com.facebook.flash.app.camera.capture.FlashControllerProvider;
import com.facebook.flash.app.camera.gallery.GalleryModule;
import com.facebook.flash.app.chat.ChatModule;
import com.facebook.flash.app.chat.editgroup.EditGroupModule;
import com.facebook.flash.app.chat.grouptitle.EditTitleModule;
import com.facebook.flash.app.chat.screenshot.ScreenshotModule;
import com.facebook.flash.app.chat.service.ChatServiceModule;
import com.facebook.flash.app.chat.text.TextFilterWatcherFactory;
import com.facebook.flash.app.chatsettings.ChatSettingsModule;
import com.facebook.flash.app.config.ConfigModule;
import com.facebook.flash.app.data.DataModule;
import com.facebook.flash.app.aldrin.config.AldrinConfigModule;
import com.facebook.flash.app.data.model.ModelModule;
import com.facebook.flash.app.data.store.DataStoreModule;
import com.facebook.flash.app.async.ExecutorModule;
import com.facebook.flash.app.friends.AddedMeAdapterFactory;
import com.facebook.flash.app.friends.FriendViewProvider;
import com.facebook.flash.app.friends.FriendsAdapterProvider;
import com.facebook.flash.app.friends.FriendsListAdapterFactory;
import com.facebook.flash.app.friends.FriendsModule;
import com.facebook.flash.app.http.HttpModule;
import com.facebook.flash.app.lifecycle.LifecycleModule;
import com.facebook.flash.app.login.LoginModule;
import com.facebook.flash.app.mediaviewer.MediaViewerModule;
import com.facebook.flash.app.model.AppModelModule;
import com.facebook.flash.app.network.FlashNetworkModule;
import com.facebook.flash.app.network.FlashNetworkSocketModule;
import com.facebook.flash.app.network.download.FlashExperimentalDownloadModule;
import com.facebook.flash.app.notification.NotificationModule;
import com.facebook.flash.app.nux.NuxModule;
import com.facebook.flash.app.postcapture.PostCaptureModule;
import com.facebook.flash.app.postcapture.send.SendItemFactory;
import com.facebook.flash.app.postcapture.stickers.LocationAdapterFactory;
import com.facebook.flash.app.profilepic.ProfilePicModule;
import com.facebook.flash.app.session.SessionModule;
import com.facebook.flash.app.settings.SettingsModule;
import com.facebook.flash.app.settings.internal.InternalSettingsModule;
import com.facebook.flash.app.stories.ExpandableStoryAdapterFactory;
import com.facebook.flash.app.stories.RecentStoriesFactory;
import com.facebook.flash.app.stories.channels.StoryChannelModule;
import com.facebook.flash.app.inbox.ThreadListAdapterFactory;
import com.facebook.flash.app.update.UpdateModule;
import com.facebook.flash.app.view.TooltipModule;
import com.facebook.flash.common.FlashCommonModule;
import com.facebook.flash.dns.DnsResolverModule;
import com.facebook.flash.sockets.SslSocketFactoryProvider;
import com.facebook.flash.omnistore.client.OmnistoreClientModule;
import com.facebook.flash.omnistore.module.OmnistoreModule;
import com.facebook.flash.service.storage.DatabaseModule;
import com.facebook.flash.service.network.FlashServiceNetworkModule;
import com.facebook.gk.sessionless.GkSessionlessModule;
import com.facebook.mobileconfig.module.MobileConfigModule;
import com.facebook.tigon.oktigon.OkTigonModule;

/**
 * Class to group static DI binding definitions.
 */
public final class StaticBindings {

  /**
   * Four category bits sit above the index: (id >> 7) & 0xf. Only 0 and 1 have a switch, so an id
   * from 256 to 2047 gets a category of 2 to 15 and reaches the default.
   */
  private static final int CATEGORY_MASK = 0xf;
  private static final int SHIFT = 7;
  /**
   * Category values: id 92 gives 92 >> 7 = 0, so LOW; id 171 gives 171 >> 7 = 1, so HIGH.
   */
  private static final int LOW = 0;
  private static final int HIGH = 1;

  /**
   * Seven index bits give 0 to 127, so each category spans 128 ids and a high id's index is the id
   * minus 128, for example 204 to 76.
   */
  private static final int CLASS_MASK = 0x7f;
  /**
   * Both shifts are 0, so the index is just the bottom seven bits; the category bits sit above
   * them and CLASS_MASK drops them.
   */
  private static final int LOW_SHIFT = 0;
  private static final int HIGH_SHIFT = 0;

  /**
   * Bits 11 and up are not read here: id 2053 gives (2053 >> 7) & 0xf = 0 and index 5, the same
   * result as id 5. Through StaticBindingDispatcher such an id is rejected before it arrives. A
   * negative id such as -1 gives category 15 and throws.
   */
  public static Object getBinding(int id, Injector injector) {
    switch ((id >> SHIFT) & CATEGORY_MASK) {
      case LOW:
        return getBindingsLow(id, injector);
      case HIGH:
        return getBindingsHigh(id, injector);
      default:
        // The message matches the dispatcher's and both per-category defaults, so the text alone
        // does not tell which switch rejected the id.
        throw new IllegalArgumentException("Invalid Static DI binding id");
    }
  }

  /**
   * Here the id equals the index, so case n serves id n. Several ids call the same factory, so
   * editing one such factory changes what all of those ids return.
   */
  private static Object getBindingsLow(int id, Injector injector) {
    switch ((id >> LOW_SHIFT) & CLASS_MASK) {
      case 0:
        // DataModule factories serve ids 0, 24, 32, 33, 43, 112 and 127 here and 133, 137, 138,
        // 177 and 179 in the high switch, each through a different method.
        return DataModule.createFeedStore(injector);
      case 1:
        return FlashExperimentalDownloadModule.provideNetworkRequestRunner(injector);
      case 2:
        // Id 132 (high case 4) calls this same factory.
        return ProcessModule.newInstance_com_facebook_common_process_ProcessInfoProvider(injector);
      case 3:
        // A new BindingSetProvider is made on every call, here with the empty emptyIdsF. Ids 6,
        // 72, 120 and 151 do the same with the other empty arrays, while 147, 193 and 203 pass
        // arrays that hold ids.
        return new BindingSetProvider<>(
            (Injector) injector.getScopeAwareInjector(),
            BindingIds.emptyIdsF);
      case 4:
        return OmnistoreModule.getMessageStoreInstance(injector);
      case 5:
        // This is the imported AnalyticsModule, from com.facebook.flash.analytics; ids 47 and 197
        // use the xanalytics class of the same simple name, written out in full.
        return AnalyticsModule.provideAnalyticsLogger(injector);
      case 6:
        return new BindingSetProvider<>(
            (Injector) injector.getScopeAwareInjector(),
            BindingIds.emptyIdsA);
      case 7:
        return ModelModule.provideModelManager(injector);
      case 8:
        return FlashCommonModule.provideSessionManager(injector);
      case 9:
        return AppModelModule.provideAssetSession(injector);
      case 10:
        return ChatSettingsModule.provideChatSettingsStore(injector);
      case 11:
        return LoginModule.provideRegistrationService(injector);
      case 12:
        return TimeModule.provideTimeSource(injector);
      case 13:
        return ChatServiceModule.provideChatService(injector);
      case 14:
        return ContentModule.getInstance_com_facebook_content_IntentSanitizer(injector);
      case 15:
        // Written in full because the simple name CameraModule already means the imported
        // com.facebook.flash.app.camera class, which ids 100 and 192 use; id 25 calls this capture
        // class again.
        return com.facebook.flash.app.camera.capture.CameraModule.provideCameraManager(injector);
      case 16:
        // Id 212 calls this same factory.
        return FlashCommonModule.provideSessionHolder(injector);
      case 17:
        return UpdateModule.createUpdateJob(injector);
      case 18:
        return PostCaptureModule.createPostCaptureAdapter(injector);
      case 19:
        return AldrinConfigModule.provideAldrinConfig(injector);
      case 20:
        return FlashProviders.getOrCreateAppSingleton(injector);
      case 21:
        return AppModelModule.provideAssetStore(injector);
      case 22:
        return AnalyticsModule.provideSessionLogger(injector);
      case 23:
        return FlashNetworkModule.getMessageDownloader(injector);
      case 24:
        return DataModule.createLocalItemCache(injector);
      case 25:
        return com.facebook.flash.app.camera.capture.CameraModule.provideCameraExecutorFactory(injector);
      case 26:
        return FlashServiceNetworkModule.createNetworkExecutor(injector);
      case 27:
        return AnalyticsModule.provideFlashEventLogger(injector);
      case 28:
        return OmnistoreModule.getContactStoreInstance(injector);
      case 29:
        // The no-argument getMainExecutor also serves ids 104, 145 and 176, so four ids share one
        // call.
        return ExecutorModule.getMainExecutor();
      case 30:
        return ContentModule.newInstance_com_facebook_content_SecureContextHelperImpl(injector);
      case 31:
        return PostCaptureModule.createMediaSharer(injector);
      case 32:
        return DataModule.createEmojiMetadataCache(injector);
      case 33:
        return DataModule.createConversationManager(injector);
      // Every case ending in throw noProvider(id) fails with InjectionException, which extends
      // RuntimeException, so getBinding declares no throws clause; for these ids callers see it
      // rather than IllegalArgumentException.
      case 34:
        // Same factory as index 86.
        // TimeModule.provideMonotonicClock(injector): no such provider in this app.
        throw noProvider(id);
      case 35:
        // No module in this app builds this type; the injector's class binding serves.
        return injector.getInstance(com.facebook.flash.app.mobileconfig.MobileConfigManager.class);
      case 36:
        // FlashDataModule.provideDataSyncer(injector): no such provider in this app.
        throw noProvider(id);
      case 37:
        // A new FriendViewProvider is made on each call around the scope-aware view rather than
        // around injector itself. Ids 40, 52, 68, 82, 87, 108, 115, 116, 148, 160 and 180 follow
        // the same pattern with their own classes. The (Injector) cast in all of them throws
        // ClassCastException if getScopeAwareInjector returns something that is not an Injector.
        return new FriendViewProvider((Injector) injector.getScopeAwareInjector());
      case 38:
        return FriendsModule.createNetworkTask(injector);
      case 39:
        // Ids 39, 139 and 155 all call getGatekeeperStoreImpl; id 124 calls the separate
        // getGatekeeperStore.
        return GkSessionlessModule.getGatekeeperStoreImpl(injector);
      case 40:
        return new SendItemFactory((Injector) injector.getScopeAwareInjector());
      case 41:
        // JobsModule.provideJobScheduler(injector): no such provider in this app.
        throw noProvider(id);
      case 42:
        return ConfigModule.provideDefaultAppConfig(injector);
      case 43:
        return DataModule.createAccountStore(injector);
      case 44:
        // ThreadsModule.provideThreadPool(injector): no such provider in this app.
        throw noProvider(id);
      case 45:
        return FlashCommonModule.provideExecutor(injector);
      case 46:
        return FlashCommonModule.provideNetworkConfig(injector);
      case 47:
        // Fully qualified because AnalyticsModule already names the imported analytics class; id
        // 197 makes the same call.
        return com.facebook.flash.app.xanalytics.AnalyticsModule.provideAnalyticsManager(injector);
      case 48:
        return OkTigonModule.$ul_$xXXcom_facebook_tigon_oktigon_OkTigonService$xXXFACTORY_METHOD(injector);
      case 49:
        return FlashServiceNetworkModule.createApiResponseChecker(injector);
      case 50:
        // No injector is passed here, so the result cannot depend on the scope asking for it. The
        // same holds for every case that calls a factory with no arguments.
        // JobsModule.provideJobQueue(): no such provider in this app.
        throw noProvider(id);
      case 51:
        return FlashServiceNetworkModule.createAssetsDownloader(injector);
      case 52:
        return new LocationAdapterFactory((Injector) injector.getScopeAwareInjector());
      case 53:
        return SessionModule.provideSession(injector);
      case 54:
        // Ids 54 and 184 share this factory, which, unlike getMainExecutor, takes the injector.
        return ExecutorModule.getBackgroundExecutor(injector);
      case 55:
        // No module in this app builds this type; the injector's class binding serves.
        return injector.getInstance(com.facebook.flash.app.aldrin.AldrinClient.class);
      case 56:
        return LoginModule.provideVerificationService(injector);
      case 57:
        return StoryChannelModule.provideStoryChannelStore(injector);
      case 58:
        return LifecycleModule.provideForegroundTracker(injector);
      case 59:
        return AnalyticsModule.createScheduledTaskAdapter(injector);
      case 60:
        return EditGroupModule.getSingletonParticipantColors(injector);
      case 61:
        return FlashCommonModule.getSharedPreferences();
      case 62:
        // Fully qualified: the imported OmnistoreModule is the com.facebook.flash.omnistore.module
        // one used by ids 4, 28, 167 and 198, while this id and id 182 use the
        // com.facebook.flash.omnistore class.
        return com.facebook.flash.omnistore.OmnistoreModule.getSyncHandlerInstance(injector);
      case 63:
        return MobileConfigModule.provideMobileConfigFactory(injector);
      case 64:
        return AppModelModule.provideCachedSources(injector);
      case 65:
        return EditTitleModule.provideFactory(injector);
      case 66:
        return MediaViewerModule.getSingletonMediaStore(injector);
      case 67:
        return LoginModule.provideLoginNavigator(injector);
      case 68:
        return new ThreadListAdapterFactory((Injector) injector.getScopeAwareInjector());
      case 69:
        return AnalyticsModule.provideAnalyticsReporter(injector);
      case 70:
        return FlashCommonModule.provideObjectMapper(injector);
      case 71:
        return DatabaseModule.getFlashDatabase(injector);
      case 72:
        return new BindingSetProvider<>(
            (Injector) injector.getScopeAwareInjector(),
            BindingIds.emptyIdsE);
      case 73:
        return ChatModule.provideSessionState(injector);
      case 74:
        return OmnistoreClientModule.getOmnistoreClient(injector);
      case 75:
        return FlashServiceNetworkModule.createMediaDownloadManager(injector);
      case 76:
        return AppModelModule.provideAssetProvider(injector);
      case 77:
        return AnalyticsModule.provideCacheStatisticsLogger(injector);
      case 78:
        return FlashServiceNetworkModule.createNetworkStatisticsUploadScheduledTask(injector);
      case 79:
        return AnalyticsModule.provideMessageLatencyLogger(injector);
      case 80:
        return NotificationModule.provideSharedNotificationStore(injector);
      case 81:
        // MobileConfigModule.provideMobileConfigContext(injector): no such provider in this app.
        throw noProvider(id);
      case 82:
        return new FriendsListAdapterFactory((Injector) injector.getScopeAwareInjector());
      case 83:
        // ThreadsModule.provideHandlerThread(injector): no such provider in this app.
        throw noProvider(id);
      case 84:
        return FlashServiceNetworkModule.createMediaCache(injector);
      case 85:
        // CacheModule.provideMemoryCache(injector): no such provider in this app.
        throw noProvider(id);
      case 86:
        // TimeModule.provideMonotonicClock(injector): no such provider in this app.
        throw noProvider(id);
      case 87:
        return new TextFilterWatcherFactory((Injector) injector.getScopeAwareInjector());
      case 88:
        // CacheModule.provideDiskCache(injector): no such provider in this app.
        throw noProvider(id);
      case 89:
        return GalleryModule.provideGalleryCache(injector);
      case 90:
        return FlashExperimentalDownloadModule.provideCoordinator(injector);
      case 91:
        return FlashCommonModule.provideSetHolder(injector);
      case 92:
        return BugReporterModule.provideBugReporter(injector);
      case 93:
        return FlashServiceNetworkModule.createDownloadDiskCacheManager(injector);
      case 94:
        return ConfigModule.provideDownloaderConfig(injector);
      case 95:
        return ProcessModule.getInstance_Integer_com_facebook_common_process_Pid();
      case 96:
        return GkSessionlessModule.getSessionlessStore(injector);
      case 97:
        return ContentModule.getInstance_com_facebook_content_SanitizingIntentLauncher(injector);
      case 98:
        return UpdateModule.getUpdateCheckerSingleton(injector);
      case 99:
        // Fully qualified because NotificationModule is imported from
        // com.facebook.flash.app.notification, which ids 80, 154 and 158 use.
        return com.facebook.flash.service.notification.NotificationModule.getPushTokenRegistrar(injector);
      case 100:
        // This is the imported camera CameraModule, not the capture class behind ids 15 and 25.
        return CameraModule.provideCameraInterface(injector);
      case 101:
        return FlashServiceNetworkModule.createFileCleanup(injector);
      case 102:
        // TimeModule.provideElapsedClock(injector): no such provider in this app.
        throw noProvider(id);
      case 103:
        return ScreenshotModule.provideScreenshotObserver(injector);
      case 104:
        return ExecutorModule.getMainExecutor();
      case 105:
        return DataStoreModule.provideDataStore(injector);
      case 106:
        return ProfilePicModule.provideImagePipeline();
      case 107:
        // CacheModule.provideCacheEvictor(injector): no such provider in this app.
        throw noProvider(id);
      case 108:
        return new FlashControllerProvider((Injector) injector.getScopeAwareInjector());
      case 109:
        // JsonModule.provideJsonFactory(injector): no such provider in this app.
        throw noProvider(id);
      case 110:
        // CacheModule.provideCacheManager(injector): no such provider in this app.
        throw noProvider(id);
      case 111:
        return DatabaseModule.getMediaManagerDatabase(injector);
      case 112:
        return DataModule.createEventCache(injector);
      case 113:
        // Same factory as id 19, so ids 19 and 113 get their result from one method.
        return AldrinConfigModule.provideAldrinConfig(injector);
      case 114:
        return NuxModule.provideNuxManager(injector);
      case 115:
        return new AddedMeAdapterFactory((Injector) injector.getScopeAwareInjector());
      case 116:
        return new RecentStoriesFactory((Injector) injector.getScopeAwareInjector());
      case 117:
        return AnalyticsModule.createDeviceInfoReporter(injector);
      case 118:
        return FlashCommonModule.provideContextHelper(injector);
      case 119:
        return FlashCommonModule.provideListenerSet(injector);
      case 120:
        return new BindingSetProvider<>(
            (Injector) injector.getScopeAwareInjector(),
            BindingIds.emptyIdsB);
      case 121:
        return FlashProviders.create$com_facebook_flash_app_OmnistoreSyncTask__com_facebook_flash_service_scheduler_ScheduledTask(injector);
      case 122:
        // The scope comes from ScopeBindings with no injector argument; id 181 gets the context
        // scope in the same way.
        return ScopeBindings.provideSingletonScope();
      case 123:
        // Ids 123 and 162 share this factory.
        return FlashCommonModule.provideSecondaryExecutor(injector);
      case 124:
        return GkSessionlessModule.getGatekeeperStore(injector);
      case 125:
        return OkTigonModule.$ul_$xXXcom_facebook_tigon_oktigon_OkTigonServiceHolder$xXXFACTORY_METHOD(injector);
      case 126:
        return ContentModule.getInstance_com_facebook_content_ApplicationInfoHolder(injector);
      case 127:
        return DataModule.createGroupCache(injector);
      default:
        throw new IllegalArgumentException("Invalid Static DI binding id");
    }
  }

  /**
   * Handles ids 128 to 255. Only indexes 0 to 87 have cases. Indexes 88 to 127 (ids 216 to 255)
   * fall to the default and throw IllegalArgumentException. Indexes 76 to 87 (ids 204 to 215)
   * serve the InjectionKeys names that no earlier case returned.
   */
  private static Object getBindingsHigh(int id, Injector injector) {
    // Reached for category 1 only, so the index is the id minus 128: id 171 gives 43 and id 204
    // gives 76.
    switch ((id >> HIGH_SHIFT) & CLASS_MASK) {
      case 0:
        return ProfilePicModule.provideLoader(injector);
      case 1:
        return UpdateModule.createPackageInfoHelper(injector);
      case 2:
        return FlashCommonModule.provideAccountManager(injector);
      case 3:
        return TooltipModule.getTooltipManager(injector);
      case 4:
        // Id 132, the same factory as id 2.
        return ProcessModule.newInstance_com_facebook_common_process_ProcessInfoProvider(injector);
      case 5:
        return DataModule.createGroupStore(injector);
      case 6:
        // Id 134, the same factory as id 30.
        return ContentModule.newInstance_com_facebook_content_SecureContextHelperImpl(injector);
      case 7:
        return FlashServiceNetworkModule.createOkHttpRequestExecutor(injector);
      case 8:
        return FlashServiceNetworkModule.createDownloadDiskCacheLogger(injector);
      case 9:
        return DataModule.createMessageCache(injector);
      case 10:
        return DataModule.createChatThreadManager(injector);
      case 11:
        return GkSessionlessModule.getGatekeeperStoreImpl(injector);
      case 12:
        // Ids 140 and 185 are the two that call provideClock.
        return TimeModule.provideClock(injector);
      case 13:
        // Id 141 calls a no-argument factory; id 156 asks SettingsModule for a blocked-users
        // adapter with the injector.
        return SettingsModule.createBlockableUserAdapter();
      case 14:
        // Id 142 uses the no-argument getHttpClient, while id 173 calls getHttpClientFrom with the
        // injector.
        return HttpModule.getHttpClient();
      case 15:
        return FlashServiceNetworkModule.createNetworkState(injector);
      case 16:
        return AnalyticsModule.provideAppLaunchTracker(injector);
      case 17:
        // Id 145, one of four ids for getMainExecutor.
        return ExecutorModule.getMainExecutor();
      case 18:
        return FlashExperimentalDownloadModule.provideConnectionCreator(injector);
      case 19:
        // Id 147 hands over the two ids in idsPair; read by getBinding, 92 is low case 92 and 174
        // is high case 46.
        return new BindingSetProvider<>(
            (Injector) injector.getScopeAwareInjector(),
            BindingIds.idsPair);
      case 20:
        return new FriendsAdapterProvider((Injector) injector.getScopeAwareInjector());
      case 21:
        return FlashCommonModule.provideCacheStore(injector);
      case 22:
        return ProfilePicModule.provideUpdater(injector);
      case 23:
        return new BindingSetProvider<>(
            (Injector) injector.getScopeAwareInjector(),
            BindingIds.emptyIdsD);
      case 24:
        return DnsResolverModule.getDnsResolver(injector);
      case 25:
        return FlashServiceNetworkModule.createAssetDownloadScheduledTask(injector);
      case 26:
        return NotificationModule.providePlayServicesChecker(injector);
      case 27:
        // Id 155 repeats the getGatekeeperStoreImpl call of id 139.
        return GkSessionlessModule.getGatekeeperStoreImpl(injector);
      case 28:
        return SettingsModule.createBlockedUsersAdapter(injector);
      case 29:
        // JsonModule.provideObjectMapper(): no such provider in this app.
        throw noProvider(id);
      case 30:
        return NotificationModule.provideNotificationPoster(injector);
      case 31:
        return FlashNetworkSocketModule.getSocketClient(injector);
      case 32:
        return new ExpandableStoryAdapterFactory((Injector) injector.getScopeAwareInjector());
      case 33:
        return FlashCommonModule.provideDispatcher(injector);
      case 34:
        // Id 162, the same factory as id 123.
        return FlashCommonModule.provideSecondaryExecutor(injector);
      case 35:
        return com.facebook.flash.app.inject.AppModule.provideRepository(injector);
      case 36:
        // MessagesModule.provideMessageSender(injector): no class in this app provides this member of
        // the set, so it adds nothing.
        return null;
      case 37:
        return ConfigModule.provideVideoStitcherConfig(injector);
      case 38:
        return FlashExperimentalDownloadModule.provideAnalyticsLogger(injector);
      case 39:
        return OmnistoreModule.getEventStoreInstance(injector);
      case 40:
        // JsonModule.provideDefaultJsonFactory(): no such provider in this app.
        throw noProvider(id);
      case 41:
        return FlashCommonModule.provideLifecycleHelper(injector);
      case 42:
        return FlashServiceNetworkModule.createMediaUploadManager(injector);
      case 43:
        // Id 171 asks the injector for its Context binding by class, with no module factory
        // involved. Ids 35, 55, 194, 208, 210, 213 and 214 use the same one-argument form.
        return injector.getInstance(Context.class);
      case 44:
        // ChatSettingsModule.provideChatSettings(injector): no such provider in this app.
        throw noProvider(id);
      case 45:
        // Id 173 is the injector-taking counterpart of id 142.
        return HttpModule.getHttpClientFrom(injector);
      case 46:
        // MessagesModule.provideMessageLoader(injector): no class in this app provides this member of
        // the set, so it adds nothing.
        return null;
      case 47:
        return FriendsModule.createFriendsLoader(injector);
      case 48:
        // Id 176 is the fourth id for getMainExecutor.
        return ExecutorModule.getMainExecutor();
      case 49:
        return DataModule.createCacheStore(injector);
      case 50:
        // ImageModule.provideImageCache(injector): no such provider in this app.
        throw noProvider(id);
      case 51:
        return DataModule.createStoryRepository(injector);
      case 52:
        return new SslSocketFactoryProvider((Injector) injector.getScopeAwareInjector());
      case 53:
        // Id 181 gives the context scope, the counterpart of the singleton scope of id 122.
        return ScopeBindings.provideContextScope();
      case 54:
        return com.facebook.flash.omnistore.OmnistoreModule.getManagerInstance(injector);
      case 55:
        return FlashExperimentalDownloadModule.providePrefetcher(injector);
      case 56:
        // Id 184, the same factory as id 54.
        return ExecutorModule.getBackgroundExecutor(injector);
      case 57:
        // Id 185 repeats the provideClock call of id 140.
        return TimeModule.provideClock(injector);
      case 58:
        return FriendsModule.createFriendsStore(injector);
      case 59:
        return UpdateModule.getPromptManagerSingleton(injector);
      case 60:
        return FlashProviders.create$com_facebook_flash_app_DataSyncTask__com_facebook_flash_service_scheduler_ScheduledTask(injector);
      case 61:
        return ProfilePicModule.provideUrlCache(injector);
      case 62:
        // Id 190 returns null without calling anything and without throwing, so a caller gets null
        // back.
        return null;
      case 63:
        return AnalyticsModule.provideLatencyStore(injector);
      case 64:
        return CameraModule.createCameraComponent(injector);
      case 65:
        // Id 193 hands over idSingle, whose one id, 164, is high case 36 when read by getBinding.
        return new BindingSetProvider<>(
            (Injector) injector.getScopeAwareInjector(),
            BindingIds.idSingle);
      case 66:
        // No module in this app builds this type; the injector's class binding serves.
        return injector.getInstance(com.thirdparty.analytics.image.loader.core.AnalyticsImageLoader.class);
      case 67:
        return ContentModule.getInstance_com_facebook_content_DataSourceHolder(injector);
      case 68:
        return InternalSettingsModule.provideInternalSettings(injector);
      case 69:
        // Id 197 makes the same call as id 47.
        return com.facebook.flash.app.xanalytics.AnalyticsModule.provideAnalyticsManager(injector);
      case 70:
        return OmnistoreModule.getGroupStoreInstance(injector);
      case 71:
        return PostCaptureModule.provideMediaUploader(injector);
      case 72:
        // FlashDataModule.provideContactStore(injector): no such provider in this app.
        throw noProvider(id);
      case 73:
        return DatabaseModule.getContactsDatabase(injector);
      case 74:
        // Id 202 is the only ContentModule case that passes no injector; ids 14, 30, 97, 126, 134
        // and 195 all pass it.
        return ContentModule.newInstance_com_facebook_content_ExternalLaunchHandler();
      case 75:
        // Id 203 hands over idsNine. Read by getBinding, 8, 24, 32, 71, 75, 80 and 84 are low
        // cases, and 130 and 170 are high cases 2 and 42.
        return new BindingSetProvider<>(
            (Injector) injector.getScopeAwareInjector(),
            BindingIds.idsNine);
      // Ids 204 to 215 serve the names that no case above returned. Where no module has a factory
      // for the type, the case asks the injector for its class binding, as id 171 does for Context.
      case 76:
        return OkTigonModule.$ul_$xXXokhttp3_OkHttpClient$xXXcom_facebook_tigon_oktigon_OkTigonClient$xXXFACTORY_METHOD(injector);
      case 77:
        // Ids 205, 206 and 207 come from AndroidModule factories, each given the injector.
        return AndroidModule.provideActivityManager(injector);
      case 78:
        return AndroidModule.providePackageManager(injector);
      case 79:
        return AndroidModule.provideApplicationInfo(injector);
      case 80:
        // Id 208 asks the injector by class, in the same form as id 171.
        return injector.getInstance(com.facebook.http.config.SocketConfig.class);
      case 81:
        // Ids 209 and 215 both ask for a String and add an annotation class as a second argument;
        // only that argument tells the two lookups apart.
        return injector.getInstance(String.class, com.facebook.http.annotations.UserAgentString.class);
      case 82:
        return injector.getInstance(com.facebook.common.support.helper.HelperDependency.class);
      case 83:
        // Id 211 throws InjectionException instead of reaching the default, even though no factory
        // serves it.
        throw noProvider(id); // FeatureFlags: no such class; the internal settings take MobileConfigManager
      case 84:
        // NetworkRequestHelper is the settings screens' name for AppLifecycle.
        return FlashCommonModule.provideSessionHolder(injector);
      case 85:
        return injector.getInstance(com.vendor.ui.view.offset.tracker.OffsetTracker.class);
      case 86:
        return injector.getInstance(com.facebook.xanalytics.XAnalyticsHolder.class);
      case 87:
        return injector.getInstance(String.class, com.facebook.common.android.ContentAuthority.class);
      default:
        throw new IllegalArgumentException("Invalid Static DI binding id");
    }
  }

  /**
   * For the ids whose case names a provider that this app does not have: no InjectionKeys name
   * leads to them.
   */
  private static InjectionException noProvider(int id) {
    // Returning the exception rather than throwing it lets each case write throw noProvider(id),
    // which the compiler treats as ending the case. For example, noProvider(34) carries the
    // message "Static DI binding id 34 has no provider in this app".
    return new InjectionException("Static DI binding id " + id + " has no provider in this app");
  }
}
