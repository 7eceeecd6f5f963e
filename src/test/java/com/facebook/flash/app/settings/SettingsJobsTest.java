/*
 * Exercises the settings screens under Robolectric and checks that each user action reaches the
 * backend or the sync server and shows up again on screen. A test builds activities with
 * ActivityController, clicks views it finds by walking the view tree, then polls with waitUntil,
 * which advances the main looper and sleeps so background threads can finish. The backend is held
 * in a static field across tests: startBackend must run before any test, and signIn must run
 * before each one so the stores are loaded before a screen opens. Random digit suffixes give each
 * test its own usernames, names and ids.
 */
package com.facebook.flash.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.flash.Start;
import com.facebook.flash.app.IntentHandlerActivity;
import com.facebook.flash.app.data.cache.FeedStore;
import com.facebook.flash.app.debug.DebugLogActivity;
import com.facebook.flash.app.model.AssetRegistry;
import com.facebook.flash.app.model.mask.MaskRepository;
import com.facebook.flash.app.model.mask.Photo;
import com.facebook.flash.app.model.metadata.Asset;
import com.facebook.flash.app.model.metadata.AssetManifest;
import com.facebook.flash.app.network.BlockedUsersResponse;
import com.facebook.flash.app.network.StoryBlockedListResponse;
import com.facebook.flash.app.network.StoryPrivacyResponse;
import com.facebook.flash.app.postcapture.send.FlashService;
import com.facebook.flash.app.settings.internal.InternalOmnistoreActionsActivity;
import com.facebook.flash.app.settings.internal.InternalSettingsActivity;
import com.facebook.flash.app.settings.internal.TestUploadDownloadActivity;
import com.facebook.flash.backend.BackendServer;
import com.facebook.flash.app.update.FlashUpdateActivity;
import com.facebook.flash.app.update.UpdateChecker;
import com.facebook.flash.app.update.UpdatePromptManager;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.common.AssetVersion;
import com.facebook.flash.common.DebugLogEntry;
import com.facebook.flash.common.HowFound;
import com.facebook.flash.common.MediaStorage;
import com.facebook.flash.omnistore.client.OmnistoreClient;
import com.facebook.flash.omnistore.module.ContactStore;
import com.facebook.flash.service.network.NetworkExecutor;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.InjectionRegistry;
import com.facebook.inject.StaticBindingDispatcher;
import com.facebook.mobileconfig.MobileConfigParams;
import com.facebook.mobileconfig.core.MobileConfig;
import com.facebook.omnistore.server.SyncServer;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

/**
 * The settings screens as a signed-in user uses them, against the backend stand-in (change_name,
 * change_username, blocked_users, story_blocked_users, uploads, app_update) and the sync server of stubs/
 * (block, unblock and story privacy procedures). One account serves the class: the stores are
 * process-wide.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobsTest {
  /**
   * Unseeded, so every run draws new digits; digits is its only user.
   */
  private static final Random RANDOM = new Random();
  /**
   * Computed once when the class loads, so every signIn in one run uses the same username, e.g.
   * "settings" followed by six digits such as "settings042917".
   */
  private static final String ME = "settings" + digits(6);

  /**
   * Static so one server serves every test: startBackend sets it and stopBackend stops it.
   */
  private static BackendServer backend;
  /**
   * Set anew before each test. It is what the backend's username lookup, the user-id row, the
   * debug log message and the report's reporter id are compared with.
   */
  private String myId;

  @BeforeClass
  public static void startBackend() throws Exception {
    // The server returned by useAsAppBackend is the one kept, so stopBackend stops the same
    // instance.
    backend = BackendServer.start().useAsAppBackend();
  }

  @AfterClass
  public static void stopBackend() {
    // Runs once after the last test in the class.
    backend.stop();
  }

  @Before
  public void signIn() throws Exception {
    // Signs in with the class-wide username, and the returned user id becomes myId.
    myId = Start.signIn(backend, ME).getUserID();
    Application app = RuntimeEnvironment.getApplication();
    // The service loads the stores and connects the sync client, as when the app starts.
    Robolectric.buildService(FlashService.class, new Intent(app, FlashService.class))
        .create()
        .startCommand(0, 1);
    // Runs what the service posted to the main looper, so the screens opened next find the stores
    // ready.
    idle();
  }

  @Test
  public void nameAndUsernameAreChangedAndShownInTheSettings() throws Exception {
    // setup drives the activity through create, start and resume, so its rows exist before
    // changeValue searches them.
    ActivityController<SettingsActivity> hub =
        Robolectric.buildActivity(SettingsActivity.class).setup();
    Activity settings = hub.get();
    // Random digits make the value differ from whatever an earlier run or test left on the
    // account.
    String name = "Sam " + digits(4);
    String username = "sam" + digits(6);

    // changeValue returns only once the change screen is finishing, so the name is saved before
    // the username screen opens.
    changeValue(settings, R.string.name_title, ChangeNameActivity.class, name);
    changeValue(settings, R.string.username_title, ChangeUsernameActivity.class, username);

    AccountManager account = get(InjectionKeys.ACCOUNT_MANAGER);
    assertEquals(name, account.getName());
    assertEquals(username, account.getUsername());
    // The hub shows both once it is back in front.
    hub.pause().resume();
    // Read from the row's subtitle view under the title that matches the string resource.
    assertEquals(name, subtitleOf(settings, R.string.name_title));
    assertEquals(username, subtitleOf(settings, R.string.username_title));
    // The backend took the new username: it is taken now.
    assertEquals(myId, backend.getUserId(username));
    // Takes the hub through the rest of its lifecycle so it does not outlive the test.
    hub.pause().stop().destroy();
  }

  @Test
  public void theSettingsShowTheVersionOfTheApp() throws Exception {
    ActivityController<SettingsActivity> hub =
        Robolectric.buildActivity(SettingsActivity.class).setup();
    // The manifest's versionName and versionCode.
    assertEquals("Version 1.0 (1)", subtitleOf(hub.get(), R.string.settings_check_for_updates));
    hub.pause().stop().destroy();
  }

  @Test
  public void anEmptyNameIsRefused() throws Exception {
    // The name is read before the attempt, so the last assertion can prove it did not change.
    AccountManager account = get(InjectionKeys.ACCOUNT_MANAGER);
    String before = account.getName();
    ActivityController<ChangeNameActivity> controller =
        Robolectric.buildActivity(ChangeNameActivity.class).setup();
    ChangeNameActivity screen = controller.get();
    ((EditText) screen.findViewById(R.id.pref_change)).setText("");
    // Saves with an empty field, which is the case under test.
    screen.findViewById(R.id.pref_change_button).performClick();

    // The screen sends the name as typed; the backend refuses it and the screen says so.
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
      }
    });
    Dialog dialog = ShadowDialog.getLatestDialog();
    // android.R.id.message is the platform dialog's message view, so the text checked is the body
    // the screen set.
    TextView message = (TextView) dialog.findViewById(android.R.id.message);
    assertEquals(text(R.string.invalid_name), message.getText().toString());
    // The screen stays open, its progress bar is hidden again, and the stored name is untouched.
    assertFalse(screen.isFinishing());
    assertEquals(View.GONE, screen.findViewById(R.id.progress_bar).getVisibility());
    assertEquals(before, account.getName());
    controller.pause().stop().destroy();
  }

  @Test
  public void someoneBlockedIsListedAndUnblocked() throws Exception {
    final String suffix = digits(5);
    // register creates Bob on the backend through its sign-in calls; the app stays signed in as
    // ME.
    final String bob = register("bob" + suffix, "Bob " + suffix);
    OmnistoreClient sync = get(InjectionKeys.OMNISTORE_CLIENT);
    // Blocking goes through the sync client, not the backend, which is why the next step polls
    // blocked_users.
    sync.blockUser(bob);

    // The sync server tells the backend, whose blocked_users lists Bob ...
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        // Each poll makes a fresh blocked_users request.
        return blockedIds().contains(bob);
      }
    });
    ActivityController<BlockUsersActivity> controller =
        Robolectric.buildActivity(BlockUsersActivity.class).setup();
    final BlockUsersActivity screen = controller.get();
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        // titleRow returns null until the blocked list has loaded and drawn Bob's row.
        return titleRow(screen.getWindow().getDecorView(), "Bob " + suffix) != null;
      }
    });
    TitleRow row = titleRow(screen.getWindow().getDecorView(), "Bob " + suffix);
    // The row's subtitle is the username given to register.
    assertEquals("bob" + suffix, row.subtitle);

    // ... and its button unblocks him: the row goes, the sync server and the backend agree.
    int before = screen.adapter.getItemCount();
    row.view.findViewById(R.id.x_out).performClick();
    // Lets the click's posted work run before the adapter count is read.
    idle();
    assertEquals(before - 1, screen.adapter.getItemCount());
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return titleRow(screen.getWindow().getDecorView(), "Bob " + suffix) == null;
      }
    });
    final String me = myId;
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        return !blockedIds().contains(bob);
      }
    });
    // Checks the sync server's own rules as well, not only what the backend reports.
    assertFalse(com.facebook.omnistore.server.SyncServer.get().getRules().isBlocked(me, bob));
    controller.pause().stop().destroy();
  }

  @Test
  public void customStoryPrivacyIsKeptAfterARestart() throws Exception {
    final String suffix = digits(5);
    // saveContact returns the generated id, once the feed store can see the contact.
    final String carl = saveContact("carl" + suffix, "Carl " + suffix, (byte) 3);

    // Carl is picked to be left out, and the choice is sent when the screen closes.
    ActivityController<CustomStorySettingsActivity> first =
        Robolectric.buildActivity(CustomStorySettingsActivity.class).setup();
    final CustomStorySettingsActivity screen = first.get();
    // waitForView returns the list item, the ancestor whose parent is the RecyclerView, so
    // clicking it acts on the whole row.
    View row = waitForView(screen, "Carl " + suffix);
    // The item is taken from the screen's adapter, so its blocked state can be read directly.
    ContactItem item = itemFor(screen, carl);
    assertFalse(item.isBlocked());
    // One click flips the item from not blocked to blocked.
    row.performClick();
    assertTrue(item.isBlocked());
    first.pause().stop().destroy();
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        NetworkExecutor network = get(InjectionKeys.NETWORK_EXECUTOR);
        StoryBlockedListResponse hidden = network.fetch(
            "story_blocked_users", ImmutableMap.<String, String>of(), StoryBlockedListResponse.class);
        // A null list counts as Carl not being there.
        return hidden.blockedIds != null && Arrays.asList(hidden.blockedIds).contains(carl);
      }
    });

    // A new screen over the same stores shows Carl left out.
    ActivityController<CustomStorySettingsActivity> second =
        Robolectric.buildActivity(CustomStorySettingsActivity.class).setup();
    final CustomStorySettingsActivity again = second.get();
    waitForView(again, "Carl " + suffix);
    // The row can appear before the saved choice is applied, so the blocked state is polled rather
    // than read once.
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        ContactItem reloaded = itemFor(again, carl);
        return reloaded != null && reloaded.isBlocked();
      }
    });

    // Letting Carl see the story again is kept as well.
    waitForView(again, "Carl " + suffix).performClick();
    second.pause().stop().destroy();
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        NetworkExecutor network = get(InjectionKeys.NETWORK_EXECUTOR);
        StoryBlockedListResponse hidden = network.fetch(
            "story_blocked_users", ImmutableMap.<String, String>of(), StoryBlockedListResponse.class);
        // Here a null list counts as success, since it means nobody is left out.
        return hidden.blockedIds == null || !Arrays.asList(hidden.blockedIds).contains(carl);
      }
    });
  }

  @Test
  public void internalSettingsOpenFromTheirLinkAndRunTheTestUploadAndDownload() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // The debuggable flag is set on the application's ApplicationInfo before the link is handled.
    app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
    // Cleared so nextStarted sees only what the link handler starts.
    shadowOf(app).clearNextStartedActivities();
    // The intent is limited to this app's package, so the app's own IntentHandlerActivity is the
    // one that handles it.
    Robolectric.buildActivity(IntentHandlerActivity.class,
        new Intent(Intent.ACTION_VIEW, Uri.parse("flash://internal_settings"))
            .setPackage(app.getPackageName())).setup();
    idle();
    // nextStarted consumes the started intent and asserts it targets InternalSettingsActivity.
    Intent internal = nextStarted(app, InternalSettingsActivity.class);
    InternalSettingsActivity settings =
        Robolectric.buildActivity(InternalSettingsActivity.class, internal).setup().get();
    // Rows are found by title text, searching inside categories.
    Preference testRow = preference(settings.getPreferenceScreen(), text(R.string.test_upload_download));
    assertNotNull(testRow);
    assertNotNull(preference(settings.getPreferenceScreen(), text(R.string.user_id)));
    // String.valueOf turns the CharSequence summary into a String, so it can be compared with
    // myId.
    assertEquals(myId, String.valueOf(
        preference(settings.getPreferenceScreen(), text(R.string.user_id)).getSummary()));
    // Cleared again so the next check sees only the activity the row's listener starts.
    shadowOf(app).clearNextStartedActivities();
    // The listener is called directly, without a view click.
    testRow.getOnPreferenceClickListener().onPreferenceClick(testRow);
    Intent test = nextStarted(app, TestUploadDownloadActivity.class);

    final TestUploadDownloadActivity screen =
        Robolectric.buildActivity(TestUploadDownloadActivity.class, test).setup().get();
    final TextView display = (TextView) screen.findViewById(R.id.display_text);
    screen.findViewById(R.id.upload_button).performClick();
    // The upload gives one media id per channel (story, message).
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        // Two runs of digits joined by a comma, e.g. "123,456"; anything else, such as an error
        // message, keeps the wait going.
        return display.getText().toString().matches("\\d+,\\d+");
      }
    });
    String[] ids = display.getText().toString().split(",");
    assertNotNull(backend.getMedia(ids[0]));
    assertNotNull(backend.getMedia(ids[1]));
    // Download is only checked once the upload has produced the ids.
    assertTrue(screen.findViewById(R.id.download_button).isEnabled());

    // The download brings both back and shows them.
    screen.findViewById(R.id.download_button).performClick();
    final ImageView story = (ImageView) screen.findViewById(R.id.download_story_image);
    final ImageView message = (ImageView) screen.findViewById(R.id.download_message_image);
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        // Both images must be set; waiting for one alone could assert before the other arrives.
        return story.getDrawable() != null && message.getDrawable() != null;
      }
    });
    // After the download the display shows a file URI instead of the ids.
    assertTrue(display.getText().toString().startsWith("file://"));
  }

  @Test
  public void aTestMaskPickedByNameDownloadsIntoTheMasks() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
    InternalSettingsActivity settings =
        Robolectric.buildActivity(InternalSettingsActivity.class).setup().get();
    // Looked up by preference key, not by title.
    Preference maskRow = settings.findPreference("pref_key_download_test_mask");
    maskRow.getOnPreferenceClickListener().onPreferenceClick(maskRow);
    // Lets the click's posted work show the picker dialog.
    idle();

    // The name picker shows over the screen; the first name's mask is downloaded and unzipped.
    android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(picker.isShowing());
    // The dialog's context is a wrapper, so its base context is compared with the settings
    // activity to show the dialog belongs to that screen.
    assertSame(settings, ((ContextWrapper) picker.getContext()).getBaseContext());
    ListView names = picker.getListView();
    // The first entry the picker offers, whatever its value, becomes the mask name checked below.
    final String name = String.valueOf(names.getAdapter().getItem(0));
    // The item view comes from the adapter at position 0, so the click goes through the list's
    // item listener.
    names.performItemClick(names.getAdapter().getView(0, null, names), 0, 0);
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return "Download succeeded".equals(ShadowToast.getTextOfLatestToast());
      }
    });
    // The expected folder is the downloads dir plus "masks/default/" and the name.
    File folder = new File(MediaStorage.getDownloadsDir(), "masks/default/" + name);
    // sorted fixes the order of File.list, so for a name "x" the folder must hold exactly "x.arfx"
    // and "x.png".
    assertEquals(Arrays.asList(name + ".arfx", name + ".png"), sorted(folder.list()));

    // Once the assets are fetched again, the backend's manifest lists it and the masks load it.
    Preference assetsRow = settings.findPreference("pref_key_download_assets");
    assetsRow.getOnPreferenceClickListener().onPreferenceClick(assetsRow);
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        // Lists.transform maps the manifest's mask assets to their names.
        return Lists.transform(AssetManifest.getAssets(AssetManifest.MASKS), Asset.TO_NAME_FUNCTION)
            .contains(name);
      }
    });
    MaskRepository masks = get(InjectionKeys.MASK_REPOSITORY);
    final AssetRegistry<Photo> loaded = new AssetRegistry<Photo>();
    // loadByKey fills the registry; the result is polled, so it can arrive after the call returns.
    masks.loadByKey("default", loaded);
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        for (Photo mask : loaded.getItems("default")) {
          if (name.equals(mask.getName())) {
            return true;
          }
        }
        return false;
      }
    });
  }

  @Test
  public void aBuildTheBackendRequiresIsAskedFor() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // The installed version code is the base for the build published next.
    int installed = new AssetVersion(app).getVersionCode();
    // Publishes a build one version code above the installed one: installed 1 gives 2.
    backend.getAppUpdates().publish(installed + 1, "next", "https://example.test/flash.apk",
        installed + 1, 0);
    // Turns the server-side update flag on; the finally block turns it off again.
    MobileConfig.setServerValue(MobileConfigParams.flash_app_update_config_should_update, true);
    UpdateChecker checker = get(InjectionKeys.UPDATE_CHECKER);
    try {
      // Before the check runs, no update is required yet.
      assertFalse(checker.isUpdateRequired());
      // get blocks until the update check finishes, so the next assertion sees its result.
      checker.checkForUpdates().get();
      assertTrue(checker.isUpdateRequired());

      // The prompt the main screen asks for opens the update screen, with no way past it.
      UpdatePromptManager prompt = get(InjectionKeys.UPDATE_PROMPT_MANAGER);
      shadowOf(app).clearNextStartedActivities();
      // maybeShowUpdate reports that it showed a prompt and starts the update screen from the
      // application context.
      assertTrue(prompt.maybeShowUpdate(app));
      Intent update = nextStarted(app, FlashUpdateActivity.class);
      Activity screen = Robolectric.buildActivity(FlashUpdateActivity.class, update).setup().get();
      assertEquals(text(R.string.update_required_title),
          ((TextView) screen.findViewById(R.id.update_title)).getText().toString());
      // The not-now button is hidden, so the required update cannot be dismissed.
      assertEquals(View.GONE, screen.findViewById(R.id.update_not_now_button).getVisibility());
    } finally {
      // Restores the flag and clears the checker's stored result even when an assertion fails, so
      // later tests do not start with an update required.
      MobileConfig.setServerValue(MobileConfigParams.flash_app_update_config_should_update, false);
      checker.clearData();
    }
  }

  @Test
  public void omnistoreShowsTheUsersSyncCollections() throws Exception {
    // Saving a contact puts at least one record in the contacts collection.
    String friend = saveContact("erin" + digits(5), "Erin " + digits(4), (byte) 3);
    final AccountManager account = get(InjectionKeys.ACCOUNT_MANAGER);
    final String contacts = account.getContactsCollectionKey();
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        // Waits until the sync server holds that record before the screen counts records.
        return SyncServer.get().records(contacts).size() > 0;
      }
    });
    InternalSettingsActivity settings =
        Robolectric.buildActivity(InternalSettingsActivity.class).setup().get();
    // clickRow calls the Omnistore row's listener and returns the intent it started.
    Intent intent = clickRow(settings, R.string.omnistore, InternalOmnistoreActionsActivity.class);
    InternalOmnistoreActionsActivity screen =
        Robolectric.buildActivity(InternalOmnistoreActionsActivity.class, intent).setup().get();

    // The contacts and groups rows count what the sync stand-in holds for the user.
    for (String key : Arrays.asList(contacts, account.getGroupsCollectionKey())) {
      int count = SyncServer.get().records(key).size();
      // The count is both the plural quantity and the format argument, e.g. 1 picks the singular
      // form of omnistore_objects.
      assertEquals(screen.getResources().getQuantityString(R.plurals.omnistore_objects, count, count),
          String.valueOf(preference(screen.getPreferenceScreen(), key).getSummary()));
    }
    // The friend's own record is stored under the id saveContact returned.
    assertNotNull(SyncServer.get().get(contacts, friend));
  }

  @Test
  public void aStoryReportNamesTheUsernameTypedAndNoNameSendsNothing() throws Exception {
    Activity hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    // rowWithTitle returns the row holding the title view, so the click reaches the row's handler.
    rowWithTitle(hub.getWindow().getDecorView(), text(R.string.report_story_title)).performClick();
    ReportStoriesActivity screen = Robolectric.buildActivity(ReportStoriesActivity.class,
        nextStarted(hub, ReportStoriesActivity.class)).setup().get();
    // The screen's first ListView holds the reasons and the username field.
    ListView list = findAll(screen.getWindow().getDecorView(), ListView.class).get(0);
    // The expected reason is the array entry at index 1, while the clicks go to list position 2.
    String reason = screen.getResources().getStringArray(R.array.report_story_reasons)[1];

    // No username: the screen asks for one and stays.
    list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
    assertEquals(text(R.string.username_empty), ShadowToast.getTextOfLatestToast());
    assertFalse(screen.isFinishing());

    String owner = "dana" + digits(5);
    // The username goes into the list's first EditText.
    findAll(list, EditText.class).get(0).setText(owner);
    list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
    // With a username set, the same click closes the screen.
    assertTrue(screen.isFinishing());
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return !SyncServer.get().getRules().getReports().isEmpty();
      }
    });
    // An extra idle after the first report arrives gives any second report a chance to appear
    // before the count is checked.
    idle();
    List<JSONObject> reports = SyncServer.get().getRules().getReports();
    // Exactly one report means the attempt without a username sent nothing.
    assertEquals(1, reports.size());
    assertEquals(owner, reports.get(0).getString("reported_username"));
    assertEquals(reason, reports.get(0).getString("reason"));
    assertEquals(myId, reports.get(0).getString("reporter_id"));
  }

  @Test
  public void hideStoryFromMakesStoryPrivacyCustomAndMyFriendsReachesTheServer() throws Exception {
    String suffix = digits(5);
    // Fred exists so the custom screen has a row to click.
    saveContact("fred" + suffix, "Fred " + suffix, (byte) 3);
    ActivityController<SettingsActivity> hub =
        Robolectric.buildActivity(SettingsActivity.class).setup();
    Activity settings = hub.get();
    rowWithTitle(settings.getWindow().getDecorView(), text(R.string.custom_story_setting_title))
        .performClick();
    ActivityController<CustomStorySettingsActivity> custom = Robolectric.buildActivity(
        CustomStorySettingsActivity.class, nextStarted(settings, CustomStorySettingsActivity.class))
        .setup();
    // Clicking Fred leaves him out, and destroying the screen sends the choice.
    waitForView(custom.get(), "Fred " + suffix).performClick();
    custom.pause().stop().destroy();
    // Polls story_privacy until the server answers CUSTOM.
    waitForStoryPrivacy("CUSTOM");

    // The hub and Story Settings say Custom, as the server does ...
    hub.pause().resume();
    // Read after pause and resume, so the hub has refreshed its subtitle.
    assertEquals(text(R.string.story_privacy_custom_title),
        subtitleOf(settings, R.string.story_settings_title));
    rowWithTitle(settings.getWindow().getDecorView(), text(R.string.story_settings_title))
        .performClick();
    Activity story = Robolectric.buildActivity(StorySettingsActivity.class,
        nextStarted(settings, StorySettingsActivity.class)).setup().get();
    // The custom row, row_2, shows its option button.
    assertEquals(View.VISIBLE,
        story.findViewById(R.id.row_2).findViewById(R.id.option_button).getVisibility());

    // ... and going back to My Friends reaches the server.
    story.findViewById(R.id.row_1).performClick();
    waitForStoryPrivacy("FRIENDS");
  }

  @Test
  public void debugLogsListWhatTheAppLoggedNewestLast() throws Exception {
    InternalSettingsActivity settings =
        Robolectric.buildActivity(InternalSettingsActivity.class).setup().get();
    Intent intent = clickRow(settings, R.string.show_debug_logs, DebugLogActivity.class);
    Activity screen = Robolectric.buildActivity(DebugLogActivity.class, intent).setup().get();
    // The screen's first ListView adapter yields DebugLogEntry items.
    ListAdapter rows = findAll(screen.getWindow().getDecorView(), ListView.class).get(0).getAdapter();

    // The sync store's subscriptions at sign-in are listed, in the order they were logged.
    String subscribed = "Subscribing to collection: flash_contacts, segment: " + myId;
    boolean found = false;
    for (int i = 0; i < rows.getCount(); i++) {
      DebugLogEntry entry = (DebugLogEntry) rows.getItem(i);
      // found stays true once any row matches, so the entry can be anywhere in the list.
      found |= entry.message.equals(subscribed);
      // Each timestamp must be at least the one before it; row 0 has nothing to compare with.
      assertTrue(i == 0 || entry.timestamp >= ((DebugLogEntry) rows.getItem(i - 1)).timestamp);
    }
    assertTrue(found);
  }

  // --- helpers ---

  @SuppressWarnings("unchecked")
  private static <T> T get(int key) {
    // The cast is unchecked, so a wrong target type fails with ClassCastException at the caller's
    // assignment.
    return (T) StaticBindingDispatcher.getBinding(key, InjectionRegistry.get());
  }

  private static String text(int resId) {
    // Resolves the string resource against the application, not against an activity.
    return RuntimeEnvironment.getApplication().getString(resId);
  }

  private static String digits(int count) {
    // Builds count decimal digits, leading zeros included: digits(3) can give "074", and digits(0)
    // gives an empty string.
    StringBuilder text = new StringBuilder();
    for (int i = 0; i < count; i++) {
      text.append(RANDOM.nextInt(10));
    }
    return text.toString();
  }

  /** Opens the hub row's screen, types the value, saves and waits for the screen to close. */
  private static void changeValue(Activity settings, int row, Class<? extends Activity> screenClass,
      String value) throws Exception {
    // Clicks the hub row titled with the string resource, then builds the screen from the intent
    // it started.
    rowWithTitle(settings.getWindow().getDecorView(), text(row)).performClick();
    Intent intent = nextStarted(settings, screenClass);
    ActivityController<? extends Activity> controller =
        Robolectric.buildActivity(screenClass, intent).setup();
    final Activity screen = controller.get();
    ((EditText) screen.findViewById(R.id.pref_change)).setText(value);
    screen.findViewById(R.id.pref_change_button).performClick();
    // Waits for the screen to finish, which happens once the save succeeds.
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return screen.isFinishing();
      }
    });
    // The change screen is torn down so it does not outlive the call.
    controller.pause().stop().destroy();
  }

  private static Intent nextStarted(Object from, Class<?> activity) {
    // from must be an Activity or an Application; any other type fails the cast.
    // getNextStartedActivity removes the intent it returns.
    Intent intent = from instanceof Activity
        ? shadowOf((Activity) from).getNextStartedActivity()
        : shadowOf((Application) from).getNextStartedActivity();
    assertNotNull("nothing started", intent);
    // Compares class names, so the test fails if a different screen was started.
    assertEquals(activity.getName(), intent.getComponent().getClassName());
    return intent;
  }

  /** The hub row whose title is the text. */
  private static View rowWithTitle(View root, String title) {
    // Returns the grandparent of the first TextView with id title and that exact text, and throws
    // AssertionError if none matches.
    for (TextView view : findAll(root, TextView.class)) {
      if (view.getId() == R.id.title && title.equals(view.getText().toString())) {
        return (View) view.getParent().getParent();
      }
    }
    throw new AssertionError("no row " + title);
  }

  private static String subtitleOf(Activity settings, int title) {
    View row = rowWithTitle(settings.getWindow().getDecorView(), text(title));
    return ((TextView) row.findViewById(R.id.subtitle)).getText().toString();
  }

  /** A blocked-list row: the row view and its texts. */
  private static final class TitleRow {
    /**
     * The nearest ancestor of the title that contains an x_out button.
     */
    final View view;
    /**
     * Text of the subtitle view inside that row.
     */
    final String subtitle;

    TitleRow(View view, String subtitle) {
      this.view = view;
      this.subtitle = subtitle;
    }
  }

  private static TitleRow titleRow(View root, String title) {
    // Returns null when no title matches, so waitUntil can poll it.
    for (TextView view : findAll(root, TextView.class)) {
      if (view.getId() == R.id.title && title.equals(view.getText().toString())) {
        View row = (View) view.getParent();
        // findViewById also searches descendants, so the climb stops at the first ancestor that
        // holds an x_out button.
        while (row.findViewById(R.id.x_out) == null) {
          row = (View) row.getParent();
        }
        return new TitleRow(row, ((TextView) row.findViewById(R.id.subtitle)).getText().toString());
      }
    }
    return null;
  }

  /** The ids blocked_users gives the signed-in user. */
  private static List<String> blockedIds() throws Exception {
    // Asks the backend through the app's network executor, with no extra parameters.
    NetworkExecutor network = get(InjectionKeys.NETWORK_EXECUTOR);
    BlockedUsersResponse blocked = network.fetch(
        "blocked_users", ImmutableMap.<String, String>of(), BlockedUsersResponse.class);
    // A null id array becomes an empty list, so contains is safe to call.
    return blocked.getUser_ids() == null
        ? new ArrayList<String>() : Arrays.asList(blocked.getUser_ids());
  }

  private static View waitForView(final Activity activity, final String text) throws Exception {
    // A one-element array carries the found row out of the anonymous Callable.
    final View[] found = new View[1];
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        for (TextView view : findAll(activity.getWindow().getDecorView(), TextView.class)) {
          if (text.equals(view.getText().toString())) {
            View row = view;
            // Climbs until the parent is a support-library RecyclerView, so the result is the list
            // item view itself.
            while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
              row = (View) row.getParent();
            }
            found[0] = row;
            return true;
          }
        }
        return false;
      }
    });
    return found[0];
  }

  private static ContactItem itemFor(CustomStorySettingsActivity screen, String id) {
    // Linear scan of the adapter's items; returns null when no contact has the id.
    for (ContactItem item : screen.contactAdapter.items) {
      if (id.equals(item.getContact().id())) {
        return item;
      }
    }
    return null;
  }

  /** Clicks the internal settings row with the title; returns the screen it starts. */
  private static Intent clickRow(InternalSettingsActivity settings, int title, Class<?> screen) {
    // Clears earlier started activities first, so the returned intent is the one this row's
    // listener started.
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).clearNextStartedActivities();
    Preference row = preference(settings.getPreferenceScreen(), text(title));
    row.getOnPreferenceClickListener().onPreferenceClick(row);
    return nextStarted(app, screen);
  }

  private static void waitForStoryPrivacy(final String privacy) throws Exception {
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        // Each poll fetches story_privacy and compares its storyPrivacy string, e.g. "CUSTOM" or
        // "FRIENDS".
        NetworkExecutor network = get(InjectionKeys.NETWORK_EXECUTOR);
        return privacy.equals(network.fetch("story_privacy", ImmutableMap.<String, String>of(),
            StoryPrivacyResponse.class).storyPrivacy);
      }
    });
  }

  private static List<String> sorted(String[] names) {
    // Copied into an ArrayList because the list Arrays.asList returns is backed by the array;
    // sort(null) uses natural String order.
    List<String> list = new ArrayList<String>(Arrays.asList(names));
    list.sort(null);
    return list;
  }

  /** The row (not a category) with the title. */
  private static Preference preference(PreferenceGroup group, String title) {
    // Depth-first: a group is searched but never matched itself, the first match wins, and null
    // means no row has the title.
    for (int i = 0; i < group.getPreferenceCount(); i++) {
      Preference preference = group.getPreference(i);
      if (preference instanceof PreferenceGroup) {
        Preference inner = preference((PreferenceGroup) preference, title);
        if (inner != null) {
          return inner;
        }
      } else if (title.equals(String.valueOf(preference.getTitle()))) {
        return preference;
      }
    }
    return null;
  }

  /** Makes an account on the backend through its sign-in calls, without signing the app in. */
  private static String register(String username, String name) throws Exception {
    // Signs up through Start.logIn with a random phone number and the given username and name, and
    // returns the new user id.
    return Start.logIn(
        backend, "+1777" + digits(7), ImmutableMap.of("username", username, "name", name))
        .getUserID();
  }

  /** A friend in the user's contacts collection, once the contacts screens can see it. */
  private static String saveContact(String username, String name, byte status) throws Exception {
    // The id is "4" plus eleven random digits, twelve characters in all.
    final String id = "4" + digits(11);
    ContactStore contacts = get(InjectionKeys.CONTACT_STORE);
    contacts.saveContact(id, username, "", status, name, 0, true, HowFound.SEARCH);
    // Waits until the feed store sees the contact, so screens built afterwards list it.
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        FeedStore feed = get(InjectionKeys.FEED_STORE);
        return feed.getContact(id) != null;
      }
    });
    return id;
  }

  private static <T extends View> List<T> findAll(View root, Class<T> type) {
    // Pre-order walk that includes the root itself and recurses into every ViewGroup child.
    List<T> found = new ArrayList<>();
    if (type.isInstance(root)) {
      found.add(type.cast(root));
    }
    if (root instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) root;
      for (int i = 0; i < group.getChildCount(); i++) {
        found.addAll(findAll(group.getChildAt(i), type));
      }
    }
    return found;
  }

  /** Runs the main looper a frame's time ahead, so posted work and layout passes run. */
  private static void idle() {
    // Twenty milliseconds of looper time, roughly one frame.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
  }

  /** Idles the main looper and gives the background threads time, until the condition holds. */
  private static void waitUntil(Callable<Boolean> condition) throws Exception {
    // Fifteen seconds of wall-clock time. The condition is checked after each idle, exceptions
    // from it propagate, and the wait fails with "timed out" once the deadline has passed.
    long deadline = System.currentTimeMillis() + 15000;
    while (true) {
      idle();
      if (condition.call()) {
        return;
      }
      assertFalse("timed out", System.currentTimeMillis() > deadline);
      // The short sleep gives background threads time to post results for the next idle.
      Thread.sleep(10);
    }
  }
}
