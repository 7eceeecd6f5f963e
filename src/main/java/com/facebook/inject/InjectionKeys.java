/*
 * Gives each static binding a fixed int id as a compile-time constant, with no methods and no
 * state, so every use is copied into the calling class at compile time and a changed value only
 * reaches callers that are recompiled. Every value lies between 0 and 215, so only bits 0 to 7 are
 * ever set. Some numbers are skipped, such as 19 and 34. Aliases of one id repeat its number
 * (FLASH_EVENT_LOGGER and flashEventLogger are both 27), but a lowercase name is not always an
 * alias: CLOCK is 140 while clock is 185.
 */
package com.facebook.inject;

/**
 * The ids of the static DI bindings, for StaticBindingDispatcher.getBinding. Each name has the
 * number of the StaticBindings case that returns its type (bits 11 to 15 are 0, the category of
 * StaticBindings; bits 7 to 10 choose its low or high table). Several names may share a case
 * when callers spell one binding in several ways.
 */
public final class InjectionKeys {

  /**
   * Private and empty, so no instance can be created from outside; together with the final class
   * this keeps the type a pure holder of constants.
   */
  private InjectionKeys() {
  }

  /** FeedStore. */
  public static final int FEED_STORE = 0;

  /** NetworkRequestRunner. */
  public static final int NETWORK_REQUEST_RUNNER = 1;

  /** ProcessInfo. */
  public static final int PROCESS_INFO = 2;

  /** Set of IntentLauncher. */
  public static final int INTENT_LAUNCHER_SET = 3;

  /** MessageStore. */
  public static final int MESSAGE_STORE = 4;

  /** AnalyticsLogger. */
  public static final int ANALYTICS_LOGGER = 5;

  /** Set of LauncherFilter @ExternalLaunchers. */
  public static final int EXTERNAL_LAUNCHER_FILTER_SET = 6;

  /** CustomEventFactory. */
  public static final int CUSTOM_EVENT_FACTORY = 7;

  /** AppSettings. */
  public static final int APP_SETTINGS = 8;

  /** MaskRepository. */
  public static final int MASK_REPOSITORY = 9;

  /** BadgeCounts. */
  public static final int BADGE_COUNTS = 10;

  /** LoginController. */
  public static final int LOGIN_CONTROLLER = 11;

  /** SystemClock. */
  public static final int SYSTEM_CLOCK = 12;

  /** ChatService. */
  public static final int CHAT_SERVICE = 13;

  /** IntentSanitizer. */
  public static final int INTENT_SANITIZER = 14;

  /** CameraCoreController. */
  public static final int CAMERA_CORE_CONTROLLER = 15;

  /** AppLifecycle. */
  public static final int APP_LIFECYCLE = 16;

  /** UpdateJob. */
  public static final int UPDATE_JOB = 17;

  /** PostCaptureAdapter. */
  public static final int POST_CAPTURE_ADAPTER = 18;

  /** DeepLinkRouter. */
  public static final int DEEP_LINK_ROUTER = 20;

  /** AssetListModel. */
  public static final int ASSET_LIST_MODEL = 21;

  /** SessionLogger. */
  public static final int SESSION_LOGGER = 22;

  /** MessageDownloader. */
  public static final int MESSAGE_DOWNLOADER = 23;

  /** LocalItemCache. */
  public static final int LOCAL_ITEM_CACHE = 24;

  /** BitmapLoader. */
  public static final int BITMAP_LOADER = 25;

  /** NetworkExecutor. */
  public static final int NETWORK_EXECUTOR = 26;

  /** FlashEventLogger. */
  public static final int EVENT_LOGGER = 27;

  /** FlashEventLogger. */
  public static final int FLASH_EVENT_LOGGER = 27;

  /** FlashEventLogger. */
  public static final int flashEventLogger = 27;

  /** ContactStore. */
  public static final int CONTACT_STORE = 28;

  /** ExecutorService @MainThread / ListeningExecutorService @MainThread. */
  public static final int MAIN_THREAD_EXECUTOR = 29;

  /** SecureContextHelper. */
  public static final int SECURE_CONTEXT_HELPER = 30;

  /** MediaSharer. */
  public static final int MEDIA_SHARER = 31;

  /** EmojiMetadataCache. */
  public static final int EMOJI_METADATA_CACHE = 32;

  /** ConversationManager. */
  public static final int CONVERSATION_MANAGER = 33;

  /** MobileConfigManager. */
  public static final int MOBILE_CONFIG_MANAGER = 35;

  /** FriendViewProvider. */
  public static final int FRIEND_VIEW_PROVIDER = 37;

  /** UserSearchClient. */
  public static final int USER_SEARCH_CLIENT = 38;

  /** GatekeeperWriter @Sessionless. */
  public static final int SESSIONLESS_GATEKEEPER_WRITER = 39;

  /** SendItemFactory. */
  public static final int SEND_ITEM_FACTORY = 40;

  /** AccountStore. */
  public static final int ACCOUNT_STORE = 43;

  /** af @Secondary. */
  public static final int SECONDARY_CLIENT = 45;

  /** af @Secondary. */
  public static final int SECONDARY_HTTP_CLIENT = 45;

  /** af @Secondary. */
  public static final int SECONDARY_TASK_RUNNER = 45;

  /** NetworkConfig. */
  public static final int NETWORK_CONFIG = 46;

  /** OkTigonService. */
  public static final int OK_TIGON_SERVICE = 48;

  /** ApiResponseChecker. */
  public static final int API_RESPONSE_CHECKER = 49;

  /** AssetsDownloader. */
  public static final int ASSETS_DOWNLOADER = 51;

  /** LocationAdapterFactory. */
  public static final int LOCATION_ADAPTER_FACTORY = 52;

  /** GroupSession. */
  public static final int GROUP_SESSION = 53;

  /** ListeningExecutorService @MainThread / ListeningExecutorService @Background / ExecutorService @Background. */
  public static final int BACKGROUND_EXECUTOR = 54;

  /** ListeningExecutorService @Background. */
  public static final int BACKGROUND_LISTENING_EXECUTOR = 54;

  /** ListeningExecutorService @Background. */
  public static final int CALLBACK_EXECUTOR = 54;

  /** ListeningExecutorService @Background. */
  public static final int VIEW_COUNT_EXECUTOR = 54;

  /** AldrinClient. */
  public static final int ALDRIN_CLIENT = 55;

  /** UsernameEncoder. */
  public static final int USERNAME_ENCODER = 56;

  /** StoryChannelStore. */
  public static final int STORY_CHANNEL_STORE = 57;

  /** ForegroundTracker. */
  public static final int FOREGROUND_TRACKER = 58;

  /** ScheduledTaskAdapter. */
  public static final int SCHEDULED_TASK_ADAPTER = 59;

  /** ParticipantColors. */
  public static final int PARTICIPANT_COLORS = 60;

  /** SharedPreferences. */
  public static final int SHARED_PREFERENCES = 61;

  /** OmnistoreSyncHandler. */
  public static final int OMNISTORE_SYNC_HANDLER = 62;

  /** MobileConfig. */
  public static final int MOBILE_CONFIG = 63;

  /** MaskAssetExtractor. */
  public static final int MASK_ASSET_EXTRACTOR = 64;

  /** EditTitleDialogFactory. */
  public static final int EDIT_TITLE_DIALOG_FACTORY = 65;

  /** ViewedMediaStore. */
  public static final int MEDIA_STORE = 66;

  /** ViewedMediaStore. */
  public static final int MEDIA_STORE2 = 66;

  /** LoginNavigator. */
  public static final int LOGIN_NAVIGATOR = 67;

  /** ThreadListAdapterFactory. */
  public static final int THREAD_LIST_ADAPTER_FACTORY = 68;

  /** AnalyticsReporter. */
  public static final int ANALYTICS_REPORTER = 69;

  /** ObjectMapper. */
  public static final int OBJECT_MAPPER = 70;

  /** ObjectMapper. */
  public static final int objectMapper = 70;

  /** FlashDatabase. */
  public static final int FLASH_DATABASE = 71;

  /** Set of LauncherFilter @ContentQualifier. */
  public static final int CONTENT_LAUNCHER_FILTER_SET = 72;

  /** ChatSessionState. */
  public static final int CHAT_SESSION_STATE = 73;

  /** ChatSessionState. */
  public static final int chatSessionState = 73;

  /** OmnistoreClient. */
  public static final int OMNISTORE_CLIENT = 74;

  /** MediaDownloadManager. */
  public static final int MEDIA_DOWNLOAD_MANAGER = 75;

  /** OverlayRepository. */
  public static final int OVERLAY_REPOSITORY = 76;

  /** CacheStatisticsLogger. */
  public static final int CACHE_STATISTICS_LOGGER = 77;

  /** NetworkStatisticsUploadScheduledTask. */
  public static final int NETWORK_STATISTICS_UPLOAD_TASK = 78;

  /** MessageLatencyLogger. */
  public static final int MESSAGE_LATENCY_LOGGER = 79;

  /** NotificationStore. */
  public static final int NOTIFICATION_STORE = 80;

  /** NotificationStore. */
  public static final int notificationStore = 80;

  /** FriendsListAdapterFactory. */
  public static final int FRIENDS_LIST_ADAPTER_FACTORY = 82;

  /** MediaCache. */
  public static final int MEDIA_CACHE = 84;

  /** TextFilterWatcherFactory. */
  public static final int TEXT_FILTER_WATCHER_FACTORY = 87;

  /** GalleryCache. */
  public static final int GALLERY_CACHE = 89;

  /** DownloadCoordinator. */
  public static final int DOWNLOAD_COORDINATOR = 90;

  /** SetHolder. */
  public static final int SET_HOLDER = 91;

  /** BugReporter. */
  public static final int BUG_REPORTER = 92;

  /** DownloadDiskCacheManager. */
  public static final int DOWNLOAD_DISK_CACHE_MANAGER = 93;

  /** DownloaderConfig. */
  public static final int DOWNLOADER_CONFIG = 94;

  /** Integer @Pid. */
  public static final int PID = 95;

  /** NamedGatekeeperStore @Sessionless. */
  public static final int SESSIONLESS_NAMED_GATEKEEPER_STORE = 96;

  /** SanitizingIntentLauncher. */
  public static final int SANITIZING_INTENT_LAUNCHER = 97;

  /** UpdateChecker. */
  public static final int UPDATE_CHECKER = 98;

  /** PushTokenRegistrar. */
  public static final int PUSH_TOKEN_REGISTRAR = 99;

  /** CameraController. */
  public static final int CAMERA_CONTROLLER = 100;

  /** FileCleanup. */
  public static final int FILE_CLEANUP = 101;

  /** ScreenshotObserver. */
  public static final int SCREENSHOT_OBSERVER = 103;

  /** DataStore. */
  public static final int DATA_STORE = 105;

  /** ImagePipeline. */
  public static final int IMAGE_PIPELINE = 106;

  /** FlashControllerProvider. */
  public static final int FLASH_CONTROLLER_PROVIDER = 108;

  /** MediaManagerDatabase. */
  public static final int MEDIA_MANAGER_DATABASE = 111;

  /** EventCache. */
  public static final int EVENT_CACHE = 112;

  /** AppConfig. */
  public static final int APP_CONFIG = 113;

  /** AppConfig. */
  public static final int appConfig = 113;

  /** NuxManager. */
  public static final int NUX_MANAGER = 114;

  /** AddedMeAdapterFactory. */
  public static final int ADDED_ME_ADAPTER_FACTORY = 115;

  /** RecentStoriesFactory. */
  public static final int RECENT_STORIES_FACTORY = 116;

  /** DeviceInfoReporter. */
  public static final int DEVICE_INFO_REPORTER = 117;

  /** AssetVersion. */
  public static final int ASSET_VERSION = 118;

  /** ListenerDispatcher. */
  public static final int LISTENER_DISPATCHER = 119;

  /** Set of IntentHandler. */
  public static final int INTENT_HANDLER_SET = 120;

  /** OmnistoreSyncTask. */
  public static final int OMNISTORE_SYNC_TASK = 121;

  /** af @CommonSettings. */
  public static final int COMMON_HTTP_CLIENT = 123;

  /** OkHttpClient @CommonSettings. */
  public static final int COMMON_SETTINGS_OK_HTTP_CLIENT = 123;

  /** GatekeeperStore @Sessionless. */
  public static final int SESSIONLESS_GATEKEEPER_STORE = 124;

  /** OkTigonServiceHolder. */
  public static final int OK_TIGON_SERVICE_HOLDER = 125;

  /** ApplicationInfoHolder. */
  public static final int APPLICATION_INFO_HOLDER = 126;

  /** GroupCache. */
  public static final int GROUP_CACHE = 127;

  /** ProfilePicLoader. */
  public static final int PROFILE_PIC_LOADER = 128;

  /** PackageInfoHelper. */
  public static final int PACKAGE_INFO_HELPER = 129;

  /** AccountManager. */
  public static final int ACCOUNT_MANAGER = 130;

  /** TooltipManager. */
  public static final int TOOLTIP_MANAGER = 131;

  /** GroupStore. */
  public static final int GROUP_STORE = 133;

  /** OkHttpRequestExecutor. */
  public static final int OK_HTTP_REQUEST_EXECUTOR = 135;

  /** DownloadDiskCacheLogger. */
  public static final int DOWNLOAD_DISK_CACHE_LOGGER = 136;

  /** MessageCache. */
  public static final int MESSAGE_CACHE = 137;

  /** ChatThreadManager. */
  public static final int CHAT_THREAD_MANAGER = 138;

  /** Clock. */
  public static final int CLOCK = 140;

  /** BlockableUserAdapter. */
  public static final int BLOCKABLE_USER_ADAPTER = 141;

  /** NetworkState. */
  public static final int NETWORK_STATE = 143;

  /** AppLaunchTracker. */
  public static final int APP_LAUNCH_TRACKER = 144;

  /** ExecutorService @MainThread. */
  public static final int EXECUTOR_SERVICE = 145;

  /** ExecutorService @MainThread. */
  public static final int MAIN_EXECUTOR = 145;

  /** ExecutorService @MainThread. */
  public static final int MAIN_THREAD_EXECUTOR_SERVICE = 145;

  /** ExecutorService @MainThread. */
  public static final int executorService = 145;

  /** DownloadConnectionCreator. */
  public static final int DOWNLOAD_CONNECTION_CREATOR = 146;

  /** Set of ActionListener. */
  public static final int ACTION_LISTENERS = 147;

  /** FriendsAdapterProvider. */
  public static final int FRIENDS_ADAPTER_PROVIDER = 148;

  /** AnalyticsImageLoader. */
  public static final int LOGGER = 149;

  /** AnalyticsImageLoader. */
  public static final int REMOTE_SERVICE = 149;

  /** AnalyticsImageLoader. */
  public static final int THIRD_PARTY_CLIENT = 149;

  /** ProfilePicUpdater. */
  public static final int PROFILE_PIC_UPDATER = 150;

  /** Set of AnalyticsListener. */
  public static final int ANALYTICS_LISTENERS = 151;

  /** DnsResolver. */
  public static final int DNS_RESOLVER = 152;

  /** AssetDownloadScheduledTask. */
  public static final int ASSET_DOWNLOAD_TASK = 153;

  /** PlayServicesChecker. */
  public static final int PLAY_SERVICES_CHECKER = 154;

  /** BlockedUsersAdapter. */
  public static final int BLOCKED_USERS_ADAPTER = 156;

  /** NotificationPoster. */
  public static final int NOTIFICATION_POSTER = 158;

  /** NetworkStatistics. */
  public static final int NETWORK_STATISTICS = 159;

  /** ExpandableStoryAdapterFactory. */
  public static final int EXPANDABLE_STORY_ADAPTER_FACTORY = 160;

  /** Dispatcher. */
  public static final int DISPATCHER = 161;

  /** ChatListAdapter. */
  public static final int CHAT_LIST_ADAPTER = 163;

  /** VideoStitcherConfig. */
  public static final int VIDEO_STITCHER_CONFIG = 165;

  /** DownloadAnalyticsLogger. */
  public static final int DOWNLOAD_ANALYTICS_LOGGER = 166;

  /** EventStore. */
  public static final int EVENT_STORE = 167;

  /** LifecycleHelper. */
  public static final int LIFECYCLE_HELPER = 169;

  /** MediaUploadManager. */
  public static final int MEDIA_UPLOAD_MANAGER = 170;

  /** Context. */
  public static final int APPLICATION_CONTEXT = 171;

  /** Context. */
  public static final int CONTEXT = 171;

  /** Context. */
  public static final int context = 171;

  /** FriendActionHandler. */
  public static final int FRIEND_ACTION_HANDLER = 175;

  /** ScheduledExecutorService @MainThread. */
  public static final int SCHEDULED_EXECUTOR = 176;

  /** ScheduledExecutorService @MainThread. */
  public static final int mainThreadScheduledExecutor = 176;

  /** CacheStore. */
  public static final int CACHE_STORE = 177;

  /** StoryRepository. */
  public static final int STORY_REPOSITORY = 179;

  /** SslSocketFactoryProvider. */
  public static final int SSL_SOCKET_FACTORY_PROVIDER = 180;

  /** OmnistoreManager. */
  public static final int OMNISTORE_MANAGER = 182;

  /** MessageDownloadPrefetcher. */
  public static final int MESSAGE_DOWNLOAD_PREFETCHER = 183;

  /** ExecutorService @Background. */
  public static final int BACKGROUND_EXECUTOR_SERVICE = 184;

  /** Clock. */
  public static final int clock = 185;

  /** FriendshipManager. */
  public static final int FRIENDSHIP_MANAGER = 186;

  /** UpdatePromptManager. */
  public static final int UPDATE_PROMPT_MANAGER = 187;

  /** DataSyncTask. */
  public static final int DATA_SYNC_TASK = 188;

  /** ProfilePicUrlCache. */
  public static final int PROFILE_PIC_URL_CACHE = 189;

  /** LatencyStore. */
  public static final int LATENCY_STORE = 191;

  /** BadgeReporter. */
  public static final int BADGE_REPORTER = 192;

  /** Set of ResultCallback. */
  public static final int RESULT_CALLBACK_SET = 193;

  /** AnalyticsImageLoader. */
  public static final int ANALYTICS_IMAGE_LOADER = 194;

  /** DataSourceHolder. */
  public static final int DATA_SOURCE_HOLDER = 195;

  /** MaskDownloader. */
  public static final int MASK_DOWNLOADER = 196;

  /** GroupSyncStore. */
  public static final int GROUP_SYNC_STORE = 198;

  /** OmnistoreGroupStore. */
  public static final int OMNISTORE_GROUP_STORE = 198;

  /** MediaUploader. */
  public static final int MEDIA_UPLOADER = 199;

  /** ContactsDatabase. */
  public static final int CONTACTS_DATABASE = 201;

  /** ExternalLaunchHandler. */
  public static final int EXTERNAL_LAUNCH_HANDLER = 202;

  /** Set of LogoutListener. */
  public static final int LOGOUT_LISTENERS = 203;

  /** af @OkTigonClient. */
  public static final int OK_TIGON_HTTP_CLIENT = 204;

  /** ActivityManager. */
  public static final int ACTIVITY_MANAGER = 205;

  /** PackageManager. */
  public static final int PACKAGE_MANAGER = 206;

  /** ApplicationInfo. */
  public static final int APPLICATION_INFO = 207;

  /** SocketConfig. */
  public static final int SOCKET_CONFIG = 208;

  /** String @UserAgentString. */
  public static final int USER_AGENT_STRING = 209;

  /** HelperDependency. */
  public static final int HELPER_DEPENDENCY = 210;

  /** FeatureFlags. */
  public static final int FEATURE_FLAGS = 211;

  /** NetworkRequestHelper. */
  public static final int NETWORK_REQUEST_HELPER = 212;

  /** OffsetTracker. */
  public static final int OFFSET_TRACKER = 213;

  /** XAnalyticsHolder. */
  public static final int XANALYTICS_HOLDER = 214;

  /** String @ContentAuthority. */
  public static final int CONTENT_AUTHORITY = 215;
}
