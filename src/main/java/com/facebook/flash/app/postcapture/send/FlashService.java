/*
 * Started, not bound, background service that, when the user is logged in, loads local stores and
 * starts the upload, download and screenshot components on a background executor, then cleans up
 * files and refreshes assets. onStartCommand checks login on each start. startWork runs this work
 * at most once per service instance, guarded by started; onDestroy clears the flag, so a recreated
 * instance runs it again. Dependencies arrive through InjectionRegistry in onCreate, before any
 * start command uses them.
 */
package com.facebook.flash.app.postcapture.send;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.app.async.Background;
import com.facebook.flash.app.chat.screenshot.ScreenshotObserver;
import com.facebook.flash.app.data.ConversationManager;
import com.facebook.flash.app.data.EmojiMetadataCache;
import com.facebook.flash.app.data.LocalItemCache;
import com.facebook.flash.app.data.StoryRepository;
import com.facebook.flash.app.data.cache.EventCache;
import com.facebook.flash.app.data.cache.FeedStore;
import com.facebook.flash.app.data.cache.GroupStore;
import com.facebook.flash.app.model.mask.MaskAssetExtractor;
import com.facebook.flash.app.stories.channels.StoryChannelStore;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.service.network.AssetsDownloader;
import com.facebook.flash.service.network.FileCleanup;
import com.facebook.flash.service.network.download.MediaDownloadManager;
import com.facebook.flash.service.network.upload.MediaUploadManager;
import com.facebook.inject.InjectionRegistry;

import java.util.concurrent.ExecutorService;

public class FlashService extends Service {
  private static final String TAG = FlashService.class.getSimpleName();

  /**
   * All startup work runs on this executor, off the main thread.
   */
  @Background private ExecutorService executor;
  private StoryRepository storyRepository;
  private ConversationManager conversationManager;
  private FeedStore feedStore;
  private GroupStore groupStore;
  private EventCache eventCache;
  private AccountManager accountManager;
  private MediaUploadManager mediaUploadManager;
  private MediaDownloadManager mediaDownloadManager;
  private MediaUploader mediaUploader;
  private FileCleanup fileCleanup;
  private LocalItemCache localItemCache;
  private ScreenshotObserver screenshotObserver;
  private FlashEventLogger flashEventLogger;
  private AssetsDownloader assetsDownloader;
  private StoryChannelStore storyChannelStore;
  private MaskAssetExtractor maskAssetExtractor;
  private EmojiMetadataCache emojiMetadataCache;

  /**
   * Read and written only by lifecycle callbacks and startWork, which runs from onStartCommand, so
   * all access is on the service's main thread.
   */
  private boolean started;

  @Override
  public void onCreate() {
    super.onCreate();
    InjectionRegistry.inject(FlashService.class, this);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // A logged-out start stops the service at once and does no work.
    if (!accountManager.isLoggedIn()) {
      stopSelf();
      return START_STICKY_COMPATIBILITY;
    }
    startWork();
    // START_STICKY asks the system to recreate the service after it is killed; the intent is never
    // read, so a null intent on restart does not matter here.
    return START_STICKY;
  }

  private void startWork() {
    if (!started) {
      started = true;
      executor.execute(new Runnable() {
        @Override
        public void run() {
          // Loading runs before cleanupFiles in the same task, so cleanup and the asset fetch wait
          // until stores and managers have started.
          stopWork();
          cleanupFiles();
        }
      });
    }
  }

  /**
   * Initializes the local item cache, loads feed, group and story data, reloads conversations,
   * then starts the media managers, the uploader, the screenshot observer and the emoji cache, in
   * that order.
   */
  final void stopWork() {
    localItemCache.init();
    feedStore.load();
    groupStore.load();
    storyRepository.load();
    conversationManager.reload();
    mediaUploadManager.initialize(null);
    mediaDownloadManager.initialize(null);
    mediaUploader.start();
    screenshotObserver.start();
    emojiMetadataCache.init();
  }

  /**
   * Static setter that assigns each parameter to the field with the same name.
   */
  static void injectFields(FlashService service, ExecutorService executor, StoryRepository storyRepository,
      ConversationManager conversationManager, FeedStore feedStore, GroupStore groupStore, EventCache eventCache,
      AccountManager accountManager, MediaUploadManager mediaUploadManager,
      MediaDownloadManager mediaDownloadManager, MediaUploader mediaUploader, FileCleanup fileCleanup,
      LocalItemCache localItemCache, ScreenshotObserver screenshotObserver, FlashEventLogger flashEventLogger,
      AssetsDownloader assetsDownloader, StoryChannelStore storyChannelStore,
      MaskAssetExtractor maskAssetExtractor, EmojiMetadataCache emojiMetadataCache) {
    service.executor = executor;
    service.storyRepository = storyRepository;
    service.conversationManager = conversationManager;
    service.feedStore = feedStore;
    service.groupStore = groupStore;
    service.eventCache = eventCache;
    service.accountManager = accountManager;
    service.mediaUploadManager = mediaUploadManager;
    service.mediaDownloadManager = mediaDownloadManager;
    service.mediaUploader = mediaUploader;
    service.fileCleanup = fileCleanup;
    service.localItemCache = localItemCache;
    service.screenshotObserver = screenshotObserver;
    service.flashEventLogger = flashEventLogger;
    service.assetsDownloader = assetsDownloader;
    service.storyChannelStore = storyChannelStore;
    service.maskAssetExtractor = maskAssetExtractor;
    service.emojiMetadataCache = emojiMetadataCache;
  }

  final void cleanupFiles() {
    // Runs file cleanup, then mask extraction if needed, then an asset manifest fetch with its
    // flag set to false.
    fileCleanup.cleanUp();
    maskAssetExtractor.extractIfNeeded();
    assetsDownloader.fetchManifest(false);
  }

  @Override
  public void onDestroy() {
    started = false;
    super.onDestroy();
  }

  @Override
  public IBinder onBind(Intent intent) {
    // Returning null means clients cannot bind; the service runs only through start commands.
    return null;
  }

}
