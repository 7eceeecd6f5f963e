/*
 * Registers the post-capture bindings and exposes static lookups for the members injectors and
 * factory methods in this package. Every getter that returns a plain instance has the same shape.
 * With DebugFlags.debug set, it asks the injector by class, in two cases with the Background
 * qualifier. Otherwise it fetches the binding for a fixed InjectionKeys constant from
 * StaticBindingDispatcher and casts it. Three factory methods build MediaSharer, MediaUploader and
 * PostCaptureAdapter from these lookups. MediaUploader is kept in a lazily created static field
 * that all callers share.
 */
package com.facebook.flash.app.postcapture;

import android.content.Context;

import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;
import com.facebook.content.SecureContextHelper;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.analytics.SessionLogger;
import com.facebook.flash.app.async.Background;
import com.facebook.flash.app.chat.screenshot.ScreenshotObserver;
import com.facebook.flash.app.config.AppConfig;
import com.facebook.flash.app.config.VideoStitcherConfig;
import com.facebook.flash.app.data.ConversationManager;
import com.facebook.flash.app.data.EmojiMetadataCache;
import com.facebook.flash.app.data.LocalItemCache;
import com.facebook.flash.app.data.StoryRepository;
import com.facebook.flash.app.data.cache.EventCache;
import com.facebook.flash.app.data.cache.FeedStore;
import com.facebook.flash.app.data.cache.GroupStore;
import com.facebook.flash.app.model.asset.AssetListModel;
import com.facebook.flash.app.model.mask.MaskAssetExtractor;
import com.facebook.flash.app.model.overlay.OverlayRepository;
import com.facebook.flash.app.postcapture.send.MediaSharer;
import com.facebook.flash.app.postcapture.send.MediaUploader;
import com.facebook.flash.app.postcapture.send.SendItemFactory;
import com.facebook.flash.app.postcapture.stickers.LocationAdapterFactory;
import com.facebook.flash.app.profilepic.ProfilePicUpdater;
import com.facebook.flash.app.stories.channels.StoryChannelStore;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.common.AppLifecycle;
import com.facebook.flash.common.AppSettings;
import com.facebook.flash.omnistore.module.MessageStore;
import com.facebook.flash.service.network.AssetsDownloader;
import com.facebook.flash.service.network.FileCleanup;
import com.facebook.flash.service.network.NetworkExecutor;
import com.facebook.flash.service.network.download.MediaDownloadManager;
import com.facebook.flash.service.network.upload.MediaUploadManager;
import com.facebook.inject.AbstractModule;
import com.facebook.inject.ApplicationInjector;
import com.facebook.inject.InjectorContext;
import com.facebook.inject.InjectorLike;
import com.facebook.inject.Lazy;
import com.facebook.inject.ProviderLazy;
import com.facebook.inject.SingletonGuard;
import com.facebook.inject.SingletonLazy;
import com.google.common.util.concurrent.ListeningExecutorService;

import java.util.concurrent.ExecutorService;

public class PostCaptureModule extends AbstractModule {
  @Override
  protected void configure() {
    // All installs, providers, members injectors and requirements for this module are kept in
    // PostCaptureBindings.
    PostCaptureBindings.bindPostCaptureModules(getBinder());
  }

  /**
   * Example of the shared shape: in debug, FeedStore comes from injector.getInstance; otherwise
   * the FEED_STORE binding is fetched and cast, which throws ClassCastException if that key holds
   * another type.
   */
  public static FeedStore getFeedStore(InjectorLike injector) {
    return (DebugFlags.debug) ? injector.getInstance(FeedStore.class)
        : (FeedStore) StaticBindingDispatcher.getBinding(InjectionKeys.FEED_STORE, injector);
  }

  public static ConversationManager getConversationManager(InjectorLike injector) {
    return (DebugFlags.debug) ? injector.getInstance(ConversationManager.class)
        : (ConversationManager) StaticBindingDispatcher.getBinding(InjectionKeys.CONVERSATION_MANAGER, injector);
  }

  public static StoryRepository getStoryRepository(InjectorLike injector) {
    return (DebugFlags.debug) ? injector.getInstance(StoryRepository.class)
        : (StoryRepository) StaticBindingDispatcher.getBinding(InjectionKeys.STORY_REPOSITORY, injector);
  }

  public static VideoStitcherConfig getVideoStitcherConfig(InjectorLike injector) {
    return (DebugFlags.debug) ? injector.getInstance(VideoStitcherConfig.class)
        : (VideoStitcherConfig) StaticBindingDispatcher.getBinding(InjectionKeys.VIDEO_STITCHER_CONFIG, injector);
  }

  /**
   * Supplies the adapter that PostCaptureFragmentMembersInjector passes to the fragment.
   */
  public static PostCaptureAdapter getPostCaptureAdapter(InjectorLike injector) {
    return (DebugFlags.debug) ? injector.getInstance(PostCaptureAdapter.class)
        : (PostCaptureAdapter) StaticBindingDispatcher.getBinding(InjectionKeys.POST_CAPTURE_ADAPTER, injector);
  }

  /**
   * The image loader type is fully qualified in both branches, because no import names it.
   */
  public static com.thirdparty.analytics.image.loader.core.AnalyticsImageLoader getThirdPartyClient(InjectorLike injector) {
    return (DebugFlags.debug) ? injector.getInstance(com.thirdparty.analytics.image.loader.core.AnalyticsImageLoader.class)
        : (com.thirdparty.analytics.image.loader.core.AnalyticsImageLoader) StaticBindingDispatcher.getBinding(InjectionKeys.THIRD_PARTY_CLIENT, injector);
  }

  public static AppSettings getAppSettings(InjectorLike injector) {
    return (DebugFlags.debug) ? injector.getInstance(AppSettings.class)
        : (AppSettings) StaticBindingDispatcher.getBinding(InjectionKeys.APP_SETTINGS, injector);
  }

  public static AppLifecycle getAppLifecycle(InjectorLike injector) {
    return (DebugFlags.debug) ? injector.getInstance(AppLifecycle.class)
        : (AppLifecycle) StaticBindingDispatcher.getBinding(InjectionKeys.APP_LIFECYCLE, injector);
  }

  public static ProfilePicUpdater getProfilePicUpdater(InjectorLike injector) {
    return (DebugFlags.debug) ? injector.getInstance(ProfilePicUpdater.class)
        : (ProfilePicUpdater) StaticBindingDispatcher.getBinding(InjectionKeys.PROFILE_PIC_UPDATER, injector);
  }

  /**
   * Shared by the fragment injector and by provideMediaUploader.
   */
  public static AccountManager getAccountManager(InjectorLike injector) {
    return (DebugFlags.debug) ? injector.getInstance(AccountManager.class)
        : (AccountManager) StaticBindingDispatcher.getBinding(InjectionKeys.ACCOUNT_MANAGER, injector);
  }

  /**
   * Shared by the fragment injector, provideMediaUploader and createPostCaptureAdapter.
   */
  public static FlashEventLogger getFlashEventLogger(InjectorLike injector) {
    return (DebugFlags.debug) ? injector.getInstance(FlashEventLogger.class)
        : (FlashEventLogger) StaticBindingDispatcher.getBinding(InjectionKeys.FLASH_EVENT_LOGGER, injector);
  }

  /**
   * The debug path adds the Background qualifier, so it selects the background-bound executor and
   * not an unqualified ExecutorService binding.
   */
  public static ExecutorService getBackgroundExecutorService(InjectorLike injector) {
    return (DebugFlags.debug) ? injector.getInstance(ExecutorService.class, Background.class)
        : (ExecutorService) StaticBindingDispatcher.getBinding(InjectionKeys.BACKGROUND_EXECUTOR_SERVICE, injector);
  }

  /**
   * Used by both the fragment injector and the trash view injector.
   */
  public static SessionLogger getSessionLogger(InjectorLike injector) {
    return (DebugFlags.debug) ? injector.getInstance(SessionLogger.class)
        : (SessionLogger) StaticBindingDispatcher.getBinding(InjectionKeys.SESSION_LOGGER, injector);
  }

  /**
   * Supplies the frame registry that FramesPagerMembersInjector sets on each pager.
   */
  public static OverlayRepository getOverlayRepository(InjectorLike injector) {
    return (DebugFlags.debug) ? injector.getInstance(OverlayRepository.class)
        : (OverlayRepository) StaticBindingDispatcher.getBinding(InjectionKeys.OVERLAY_REPOSITORY, injector);
  }

  /**
   * Builds a new MediaSharer on each call. The injector must be an InjectorContext, or the cast
   * throws ClassCastException.
   */
  public static final Object createMediaSharer(InjectorLike injector) {
      return new MediaSharer((InjectorContext) injector, getBackgroundListeningExecutor(injector));
  }

  /**
   * Holds the shared MediaUploader. It is volatile, so a thread that takes the unlocked path still
   * sees a fully constructed instance.
   */
  private static volatile MediaUploader mediaUploaderInstance;
  public static final Object provideMediaUploader(InjectorLike injector) {
    // After creation, the unlocked null check lets calls return without taking the MediaUploader
    // class lock.
    if (mediaUploaderInstance == null) {
      synchronized (MediaUploader.class) {
          // SingletonGuard.enter gets the field's current value; a null guard means nothing is
          // built here and the field's current value is returned unchanged.
          SingletonGuard guard = SingletonGuard.enter(mediaUploaderInstance, injector);
        if (guard != null) {
        // guard.exit runs in finally, so the guard is released even when a dependency lookup or
        // the constructor throws.
        try {
                // Dependencies come from the application injector, not the caller's injector, so
                // the shared uploader is built only from application-level bindings.
                ApplicationInjector aInjector = injector.getApplicationInjector();
          mediaUploaderInstance = new MediaUploader(
                getBackgroundListeningExecutor(aInjector), 
                getMessageStore(aInjector), 
                getAccountManager(aInjector), 
                getMediaUploadManager(aInjector), 
                getFlashEventLogger(aInjector));
        }
        finally { guard.exit(); }
        }
      }
    }
    return mediaUploaderInstance;
  }

  /**
   * Builds a new adapter on each call from the background executor and the event logger; nothing
   * is cached.
   */
  public static final Object createPostCaptureAdapter(InjectorLike injector) {
      return new PostCaptureAdapter(
            getBackgroundExecutorService(injector), 
            getFlashEventLogger(injector));
  }

  /**
   * SendItemFactory is required by PostCaptureBindings but not bound there, so this resolves
   * whatever binding supplies it.
   */
  public static SendItemFactory getSendItemFactory(InjectorLike injector) {
    return (DebugFlags.debug) ? injector.getInstance(SendItemFactory.class)
        : (SendItemFactory) StaticBindingDispatcher.getBinding(InjectionKeys.SEND_ITEM_FACTORY, injector);
  }

  public static Context getContext(InjectorLike injector) {
    return (DebugFlags.debug) ? injector.getInstance(Context.class)
        : (Context) StaticBindingDispatcher.getBinding(InjectionKeys.CONTEXT, injector);
  }

  /**
   * Outside debug, a ProviderLazy over MEDIA_SHARER is returned, in line with MediaSharer's
   * unscoped provider binding.
   */
  public static Lazy<MediaSharer> getLazyMediaSharer(InjectorLike injector) {
    return (DebugFlags.debug) ? injector.getLazy(MediaSharer.class)
        : new ProviderLazy<MediaSharer>(InjectionKeys.MEDIA_SHARER, injector);
  }

  /**
   * Outside debug, a SingletonLazy over MEDIA_UPLOADER is returned, in line with the Singleton
   * scope given to MediaUploader's binding.
   */
  public static Lazy<MediaUploader> getLazyMediaUploader(InjectorLike injector) {
    return (DebugFlags.debug) ? injector.getLazy(MediaUploader.class)
        : new SingletonLazy<MediaUploader>(InjectionKeys.MEDIA_UPLOADER, injector);
  }

  public static AssetListModel getAssetListModel(InjectorLike injector) {
    return (DebugFlags.debug) ? injector.getInstance(AssetListModel.class)
        : (AssetListModel) StaticBindingDispatcher.getBinding(InjectionKeys.ASSET_LIST_MODEL, injector);
  }

  public static NetworkExecutor getNetworkExecutor(InjectorLike injector) {
    return (DebugFlags.debug) ? injector.getInstance(NetworkExecutor.class)
        : (NetworkExecutor) StaticBindingDispatcher.getBinding(InjectionKeys.NETWORK_EXECUTOR, injector);
  }

  /**
   * Like SendItemFactory, this factory is only required by PostCaptureBindings, not bound there.
   */
  public static LocationAdapterFactory getLocationAdapterFactory(InjectorLike injector) {
    return (DebugFlags.debug) ? injector.getInstance(LocationAdapterFactory.class)
        : (LocationAdapterFactory) StaticBindingDispatcher.getBinding(InjectionKeys.LOCATION_ADAPTER_FACTORY, injector);
  }

  public static AppConfig getAppConfig(InjectorLike injector) {
    return (DebugFlags.debug) ? injector.getInstance(AppConfig.class)
        : (AppConfig) StaticBindingDispatcher.getBinding(InjectionKeys.APP_CONFIG, injector);
  }

  public static SecureContextHelper getSecureContextHelper(InjectorLike injector) {
    return (DebugFlags.debug) ? injector.getInstance(SecureContextHelper.class)
        : (SecureContextHelper) StaticBindingDispatcher.getBinding(InjectionKeys.SECURE_CONTEXT_HELPER, injector);
  }

  /**
   * Read from the application injector by provideMediaUploader.
   */
  public static MessageStore getMessageStore(InjectorLike injector) {
    return (DebugFlags.debug) ? injector.getInstance(MessageStore.class)
        : (MessageStore) StaticBindingDispatcher.getBinding(InjectionKeys.MESSAGE_STORE, injector);
  }

  /**
   * Listening variant of the background executor, also Background-qualified in debug;
   * createMediaSharer and provideMediaUploader pass it to their constructors.
   */
  public static ListeningExecutorService getBackgroundListeningExecutor(InjectorLike injector) {
    return (DebugFlags.debug) ? injector.getInstance(ListeningExecutorService.class, Background.class)
        : (ListeningExecutorService) StaticBindingDispatcher.getBinding(InjectionKeys.BACKGROUND_LISTENING_EXECUTOR, injector);
  }

  public static EmojiMetadataCache getEmojiMetadataCache(InjectorLike injector) {
    return (DebugFlags.debug) ? injector.getInstance(EmojiMetadataCache.class)
        : (EmojiMetadataCache) StaticBindingDispatcher.getBinding(InjectionKeys.EMOJI_METADATA_CACHE, injector);
  }

  public static MaskAssetExtractor getMaskAssetExtractor(InjectorLike injector) {
    return (DebugFlags.debug) ? injector.getInstance(MaskAssetExtractor.class)
        : (MaskAssetExtractor) StaticBindingDispatcher.getBinding(InjectionKeys.MASK_ASSET_EXTRACTOR, injector);
  }

  public static StoryChannelStore getStoryChannelStore(InjectorLike injector) {
    return (DebugFlags.debug) ? injector.getInstance(StoryChannelStore.class)
        : (StoryChannelStore) StaticBindingDispatcher.getBinding(InjectionKeys.STORY_CHANNEL_STORE, injector);
  }

  public static AssetsDownloader getAssetsDownloader(InjectorLike injector) {
    return (DebugFlags.debug) ? injector.getInstance(AssetsDownloader.class)
        : (AssetsDownloader) StaticBindingDispatcher.getBinding(InjectionKeys.ASSETS_DOWNLOADER, injector);
  }

  public static ScreenshotObserver getScreenshotObserver(InjectorLike injector) {
    return (DebugFlags.debug) ? injector.getInstance(ScreenshotObserver.class)
        : (ScreenshotObserver) StaticBindingDispatcher.getBinding(InjectionKeys.SCREENSHOT_OBSERVER, injector);
  }

  public static LocalItemCache getLocalItemCache(InjectorLike injector) {
    return (DebugFlags.debug) ? injector.getInstance(LocalItemCache.class)
        : (LocalItemCache) StaticBindingDispatcher.getBinding(InjectionKeys.LOCAL_ITEM_CACHE, injector);
  }

  public static FileCleanup getFileCleanup(InjectorLike injector) {
    return (DebugFlags.debug) ? injector.getInstance(FileCleanup.class)
        : (FileCleanup) StaticBindingDispatcher.getBinding(InjectionKeys.FILE_CLEANUP, injector);
  }

  /**
   * Eager counterpart of getLazyMediaUploader; outside debug both read the MEDIA_UPLOADER key.
   */
  public static MediaUploader getMediaUploader(InjectorLike injector) {
    return (DebugFlags.debug) ? injector.getInstance(MediaUploader.class)
        : (MediaUploader) StaticBindingDispatcher.getBinding(InjectionKeys.MEDIA_UPLOADER, injector);
  }

  public static MediaDownloadManager getMediaDownloadManager(InjectorLike injector) {
    return (DebugFlags.debug) ? injector.getInstance(MediaDownloadManager.class)
        : (MediaDownloadManager) StaticBindingDispatcher.getBinding(InjectionKeys.MEDIA_DOWNLOAD_MANAGER, injector);
  }

  /**
   * Read from the application injector by provideMediaUploader.
   */
  public static MediaUploadManager getMediaUploadManager(InjectorLike injector) {
    return (DebugFlags.debug) ? injector.getInstance(MediaUploadManager.class)
        : (MediaUploadManager) StaticBindingDispatcher.getBinding(InjectionKeys.MEDIA_UPLOAD_MANAGER, injector);
  }

  public static EventCache getEventCache(InjectorLike injector) {
    return (DebugFlags.debug) ? injector.getInstance(EventCache.class)
        : (EventCache) StaticBindingDispatcher.getBinding(InjectionKeys.EVENT_CACHE, injector);
  }

  public static GroupStore getGroupStore(InjectorLike injector) {
    return (DebugFlags.debug) ? injector.getInstance(GroupStore.class)
        : (GroupStore) StaticBindingDispatcher.getBinding(InjectionKeys.GROUP_STORE, injector);
  }

}
