package com.facebook.flash.app;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;

import com.facebook.R;
import com.facebook.common.time.Clock;
import com.facebook.debug.log.Logger;
import com.facebook.flash.analytics.AppLaunchTracker;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.analytics.FlashEvents;
import com.facebook.flash.app.activity.AnalyticsActivity;
import com.facebook.flash.app.camera.gallery.GalleryCache;
import com.facebook.flash.app.chat.ChatFragment;
import com.facebook.flash.app.config.AppConfig;
import com.facebook.flash.app.login.LoginNavigator;
import com.facebook.flash.app.notification.NotificationPoster;
import com.facebook.flash.app.notification.NotificationStore;
import com.facebook.flash.app.notification.PlayServicesChecker;
import com.facebook.flash.app.nux.NuxManager;
import com.facebook.flash.app.postcapture.send.FlashService;
import com.facebook.flash.app.stories.channels.StoryChannelStore;
import com.facebook.flash.app.update.UpdateChecker;
import com.facebook.flash.app.update.UpdatePromptManager;
import com.facebook.flash.app.view.FourWayPager;
import com.facebook.flash.app.view.navigation.FragmentCoordinator;
import com.facebook.flash.app.view.navigation.MainNavigationBar;
import com.facebook.flash.app.view.navigation.NavigationEventListener;
import com.facebook.flash.app.view.navigation.Navigator;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.common.AppSettings;
import com.facebook.flash.common.ChatSession;
import com.facebook.flash.common.SetHolder;
import com.facebook.flash.service.notification.FlashRegistrationIntentService;
import com.facebook.inject.InjectionRegistry;
import com.facebook.inject.Lazy;
import com.facebook.mobileconfig.MobileConfigParams;
import com.facebook.mobileconfig.core.MobileConfig;
import com.google.common.collect.ImmutableMap;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The launcher: behind the login gate, it hosts the main screen's pages around the camera, the
 * camera controls and the navigation bar, and is the {@link FragmentCoordinator} the pages switch
 * through. {@link #TAB_EXTRA} picks the page it opens on; {@link #SHOW_MASKS_SELECTOR} asks the
 * camera page to open the mask tray.
 */
public class MainActivity extends AnalyticsActivity
    implements FragmentCoordinator,
        NavigationEventListener,
        PermissionDenyListener,
        FriendDeniedListener {

  public static final String TAB_EXTRA = "TAB_EXTRA";
  public static final String SHOW_MASKS_SELECTOR = "SHOW_MASKS_SELECTOR";

  private static final String TAG = MainActivity.class.getSimpleName();

  public static final int PAGE_CAMERA = 0;
  public static final int PAGE_INBOX = 1;
  public static final int PAGE_STORIES = 2;
  public static final int PAGE_FRIENDS = 3;
  public static final int PAGE_GALLERY = 4;

  /**
   * The fragment of each page, by page number. Each comes from its own part of the app, so it is
   * named here and created by name; a page whose class is not in the build stays empty.
   */
  static final String[] PAGE_FRAGMENTS = {
    "com.facebook.flash.app.camera.CameraFragment",
    "com.facebook.flash.app.inbox.InboxFragment",
    "com.facebook.flash.app.stories.StoriesFragment",
    "com.facebook.flash.app.friends.FriendsFragment",
    "com.facebook.flash.app.camera.gallery.GalleryFragment",
  };

  private static final int[] PAGE_CONTAINERS = {
    R.id.camera_fragment,
    R.id.inbox_fragment,
    R.id.stories_fragment,
    R.id.friends_fragment,
    R.id.gallery_fragment,
  };

  /** Where each page sits around the camera in the pager. */
  private static final int[] PAGE_SIDES = {
    Gravity.CENTER, Gravity.LEFT, Gravity.RIGHT, Gravity.TOP, Gravity.BOTTOM,
  };

  private static final String[] PAGE_NAMES = {"camera", "inbox", "stories", "friends", "gallery"};

  private static final int REQUEST_CAMERA_PERMISSIONS = 1;
  private static final int REQUEST_CONTACTS_PERMISSION = 2;
  private static final String[] CAMERA_PERMISSIONS = {
    Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
  };

  private LoginNavigator loginNavigator;
  private Lazy<UpdateChecker> updateChecker;
  private Lazy<SetHolder> logoutListeners;
  private AccountManager accountManager;
  private ScheduledExecutorService mainThreadExecutor;
  private PlayServicesChecker playServicesChecker;
  private UpdatePromptManager updatePromptManager;
  private FlashEventLogger eventLogger;
  private AppSettings appSettings;
  private NotificationStore notificationStore;
  private Clock clock;
  private NuxManager nuxManager;
  private StoryChannelStore storyChannelStore;
  private AppConfig appConfig;
  private GalleryCache galleryCache;
  private MobileConfig mobileConfig;
  private NotificationPoster notificationPoster;
  private AppLaunchTracker appLaunchTracker;

  private FourWayPager pager;
  private MainNavigationBar navigationBar;
  private View cameraControls;
  private int currentPage = -1;
  private ChatSession chatSession;
  private final Set<String> pagingLocks = new HashSet<>();
  /** The page that locked paging and sent the user to the camera; back returns to it. */
  private int returnPage = -1;

  /**
   * Called by MainActivityMembersInjector; the arguments come in the order it passes them.
   */
  static void injectFields(
      final MainActivity activity,
      final LoginNavigator loginNavigator,
      final Lazy updateChecker,
      final Lazy logoutListeners,
      final AccountManager accountManager,
      final ScheduledExecutorService mainThreadExecutor,
      final PlayServicesChecker playServicesChecker,
      final UpdatePromptManager updatePromptManager,
      final FlashEventLogger eventLogger,
      final AppSettings appSettings,
      final NotificationStore notificationStore,
      final Clock clock,
      final NuxManager nuxManager,
      final StoryChannelStore storyChannelStore,
      final AppConfig appConfig,
      final GalleryCache galleryCache,
      final MobileConfig mobileConfig,
      final NotificationPoster notificationPoster,
      final AppLaunchTracker appLaunchTracker) {
    activity.loginNavigator = loginNavigator;
    activity.updateChecker = updateChecker;
    activity.logoutListeners = logoutListeners;
    activity.accountManager = accountManager;
    activity.mainThreadExecutor = mainThreadExecutor;
    activity.playServicesChecker = playServicesChecker;
    activity.updatePromptManager = updatePromptManager;
    activity.eventLogger = eventLogger;
    activity.appSettings = appSettings;
    activity.notificationStore = notificationStore;
    activity.clock = clock;
    activity.nuxManager = nuxManager;
    activity.storyChannelStore = storyChannelStore;
    activity.appConfig = appConfig;
    activity.galleryCache = galleryCache;
    activity.mobileConfig = mobileConfig;
    activity.notificationPoster = notificationPoster;
    activity.appLaunchTracker = appLaunchTracker;
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    InjectionRegistry.inject(MainActivity.class, this);
    appLaunchTracker.register();
    // Logged out: the login screen is started and this activity finishes.
    if (!loginNavigator.requireLogin(this)) {
      return;
    }
    // A required update replaces the app until it is installed.
    if (updatePromptManager.maybeShowUpdate(this)) {
      finish();
      return;
    }

    setContentView(R.layout.main_activity);
    pager = (FourWayPager) findViewById(R.id.main_pager);
    navigationBar = (MainNavigationBar) findViewById(R.id.navigation_bar);
    cameraControls = findViewById(R.id.camera_overlay_menu);
    navigationBar.setFragmentCoordinator(this);
    navigationBar.setOnNavigationEventListener(this);
    // The bar places its buttons by its own size and theirs, so the page is applied again once it
    // is laid out, and whenever its size changes.
    navigationBar.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
      @Override
      public void onLayoutChange(final View v, final int left, final int top, final int right,
          final int bottom, final int oldLeft, final int oldTop, final int oldRight,
          final int oldBottom) {
        if (currentPage >= 0
            && (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop)) {
          navigationBar.post(new Runnable() {
            @Override
            public void run() {
              navigationBar.selectPage(currentPage, currentPage);
            }
          });
        }
      }
    });
    getSupportFragmentManager().registerFragmentLifecycleCallbacks(
        new FragmentManager.FragmentLifecycleCallbacks() {
          @Override
          public void onFragmentViewCreated(
              final FragmentManager fm, final Fragment f, final View v, final Bundle state) {
            if (f instanceof Navigator && f == getPage(currentPage)) {
              ((Navigator) f).performShow();
            }
          }
        },
        false);
    navigationBar.attachMenu(
        cameraControls,
        !mobileConfig.getBoolean(MobileConfigParams.flash_no_mask_config_should_hide_mask),
        false,
        getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH),
        true);

    storyChannelStore.refresh();
    playServicesChecker.startServiceWhenReady(this, FlashRegistrationIntentService.class);
    startService(new Intent(this, FlashService.class));
    openIntent(getIntent());
    requestCameraPermissions();
  }

  @Override
  protected void onNewIntent(final Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
    if (navigationBar != null) {
      openIntent(intent);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (navigationBar != null) {
      // Pictures taken outside the app show up in the gallery page.
      galleryCache.reload();
    }
  }

  /**
   * Opens the page that TAB_EXTRA names, the camera when there is none. SHOW_MASKS_SELECTOR is
   * handed to the camera page in its arguments. The first-run screen opens over it until it is
   * skipped, and again when a link asked for it.
   */
  private void openIntent(final Intent intent) {
    nuxManager.showIfNeeded(this);
    final int page = intent.getIntExtra(TAB_EXTRA, PAGE_CAMERA);
    if (intent.getBooleanExtra(SHOW_MASKS_SELECTOR, false)) {
      final Fragment camera = ensurePage(PAGE_CAMERA);
      if (camera != null && camera.getArguments() != null) {
        camera.getArguments().putBoolean(SHOW_MASKS_SELECTOR, true);
      }
    }
    showPage(page >= PAGE_CAMERA && page <= PAGE_GALLERY ? page : PAGE_CAMERA);
  }

  /**
   * The fragment of the page, added to its container the first time; null when the page's class
   * is not in the build.
   */
  private Fragment ensurePage(final int page) {
    final FragmentManager fragmentManager = getSupportFragmentManager();
    final String tag = pageTag(page);
    Fragment fragment = fragmentManager.findFragmentByTag(tag);
    if (fragment == null) {
      try {
        fragment = Fragment.instantiate(this, PAGE_FRAGMENTS[page], new Bundle());
      } catch (Fragment.InstantiationException e) {
        Logger.warn(TAG, "No fragment for the " + tag + " page: " + PAGE_FRAGMENTS[page], e);
        return null;
      }
      fragmentManager.beginTransaction().add(PAGE_CONTAINERS[page], fragment, tag).commitNow();
    }
    return fragment;
  }

  private Fragment getPage(final int page) {
    return page < 0 ? null : getSupportFragmentManager().findFragmentByTag(pageTag(page));
  }

  /** A page fragment is tagged with its class's simple name, as the stacked screens are. */
  private static String pageTag(final int page) {
    return PAGE_FRAGMENTS[page].substring(PAGE_FRAGMENTS[page].lastIndexOf('.') + 1);
  }

  @Override
  public void showPage(final int page) {
    final int previous = currentPage;
    final Fragment fragment = ensurePage(page);
    if (page == previous) {
      return;
    }
    final Fragment previousFragment = getPage(previous);
    if (previousFragment instanceof Navigator) {
      ((Navigator) previousFragment).performHide();
    }
    if (previous == PAGE_GALLERY) {
      navigationBar.onGalleryDeselected();
    }
    currentPage = page;
    returnPage = page == PAGE_CAMERA && !pagingLocks.isEmpty() ? previous : -1;
    pager.showPage(PAGE_SIDES[page]);
    // The camera controls float over the camera page only.
    cameraControls.setVisibility(page == PAGE_CAMERA ? View.VISIBLE : View.GONE);
    navigationBar.selectPage(page, page);
    if (page == PAGE_GALLERY) {
      navigationBar.onGallerySelected();
    }
    // A page added just now gets its view when the activity starts; it is shown then.
    if (fragment instanceof Navigator && fragment.getView() != null) {
      ((Navigator) fragment).performShow();
    }
    if (page == PAGE_FRIENDS && !hasPermission(Manifest.permission.READ_CONTACTS)) {
      PermissionDialogFragment.showNullFlashieFriendDialog(this);
    }
    if (previous >= 0) {
      eventLogger.logEvent(
          FlashEvents.flashNavigation,
          ImmutableMap.of("from", PAGE_NAMES[previous], "to", PAGE_NAMES[page]));
      if (page == PAGE_CAMERA) {
        eventLogger.logEvent(
            FlashEvents.flashNavigatedToCamera, ImmutableMap.of("from", PAGE_NAMES[previous]));
      }
    }
  }

  /** The page shown, 0 to 4. */
  public int getCurrentPage() {
    return currentPage;
  }

  @Override
  public void showChatAt(final int page, final String referralPoint) {
    eventLogger.logEvent(
        FlashEvents.flashNavigationClick,
        ImmutableMap.of("to", PAGE_NAMES[page], "referral_point", String.valueOf(referralPoint)));
    showPage(page);
  }

  @Override
  public void openChat(final String threadId, final String title, final String source) {
    chatSession = new ChatSession(threadId, title, source);
    showPage(PAGE_INBOX);
    final Fragment inbox = getPage(PAGE_INBOX);
    if (inbox instanceof Navigator) {
      ChatFragment.show((Navigator) inbox, chatSession);
    }
  }

  @Override
  public ChatSession getChatSession() {
    return chatSession;
  }

  @Override
  public void setChatSession(final ChatSession chatSession) {
    this.chatSession = chatSession;
  }

  @Override
  public void addPagingLock(final String key) {
    pagingLocks.add(key);
  }

  @Override
  public void removePagingLock(final String key) {
    pagingLocks.remove(key);
  }

  @Override
  public void setSendButtonState(final boolean sentToStory, final boolean sentToFriends) {
    navigationBar.setCameraButtonSubText(
        sentToStory || sentToFriends ? getString(R.string.sent) : null);
  }

  @Override
  public MainNavigationBar getNavigationBar() {
    return navigationBar;
  }

  // The page buttons of the navigation bar; while a screen holds a paging lock they do nothing.

  @Override
  public void onStoriesSelected() {
    onPageButton(PAGE_STORIES);
  }

  @Override
  public void onInboxSelected() {
    onPageButton(PAGE_INBOX);
  }

  @Override
  public void onFriendsSelected() {
    onPageButton(PAGE_FRIENDS);
  }

  private void onPageButton(final int page) {
    if (!pagingLocks.isEmpty()) {
      return;
    }
    eventLogger.logEvent(FlashEvents.flashNavigationClick, ImmutableMap.of("to", PAGE_NAMES[page]));
    // A second tap on the page's button goes back to the camera.
    showPage(page == currentPage ? PAGE_CAMERA : page);
  }

  @Override
  public void onBackPressed() {
    final FragmentManager fragmentManager = getSupportFragmentManager();
    final int stacked = fragmentManager.getBackStackEntryCount();
    final Fragment top = stacked > 0
        ? fragmentManager.findFragmentByTag(
            fragmentManager.getBackStackEntryAt(stacked - 1).getName())
        : getPage(currentPage);
    if (top instanceof Navigator && ((Navigator) top).dispatchBackPressed()) {
      return;
    }
    if (stacked == 0 && currentPage != PAGE_CAMERA && currentPage >= 0) {
      showPage(PAGE_CAMERA);
      return;
    }
    if (stacked == 0 && returnPage >= 0) {
      showPage(returnPage);
      return;
    }
    super.onBackPressed();
  }

  // Permissions: the camera page needs the camera and microphone, the friends page the contacts.

  private boolean hasPermission(final String permission) {
    return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * Explains the camera permissions before the system asks for them: the welcome dialog the first
   * time, the denied dialog once they were refused.
   */
  private void requestCameraPermissions() {
    if (hasPermission(Manifest.permission.CAMERA)
        && hasPermission(Manifest.permission.RECORD_AUDIO)) {
      return;
    }
    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
      PermissionDialogFragment.showFirstPermissionDenyDialog(this);
    } else {
      PermissionDialogFragment.showWelcomeDialog(this);
    }
  }

  @Override
  public void onPermissionDenied() {
    dismissPermissionDialog();
    ActivityCompat.requestPermissions(this, CAMERA_PERMISSIONS, REQUEST_CAMERA_PERMISSIONS);
  }

  @Override
  public void onFriendDenied() {
    dismissPermissionDialog();
    ActivityCompat.requestPermissions(
        this, new String[] {Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS_PERMISSION);
  }

  private void dismissPermissionDialog() {
    final Fragment dialog = getSupportFragmentManager().findFragmentByTag("permission_dialog");
    if (dialog instanceof PermissionDialogFragment) {
      ((PermissionDialogFragment) dialog).dismiss();
    }
  }

  @Override
  public void onRequestPermissionsResult(
      final int requestCode,
      @NonNull final String[] permissions,
      @NonNull final int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    boolean granted = grantResults.length > 0;
    for (final int result : grantResults) {
      granted &= result == PackageManager.PERMISSION_GRANTED;
    }
    if (granted) {
      return;
    }
    if (requestCode == REQUEST_CAMERA_PERMISSIONS) {
      PermissionDialogFragment.showFirstPermissionDenyDialog(this);
    } else if (requestCode == REQUEST_CONTACTS_PERMISSION && currentPage == PAGE_FRIENDS) {
      PermissionDialogFragment.showNullFlashieFriendDialog(this);
    }
  }
}
