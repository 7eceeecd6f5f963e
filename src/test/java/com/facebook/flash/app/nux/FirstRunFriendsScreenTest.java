/*
 * Signs in a new random user, starts the sending service and saves two contacts, waiting until the
 * feed store holds both. It then launches MainActivity and finds the first-run activity among the
 * intents it started. The test checks that both contacts are listed, adds the suggested one, and
 * skips. A second start of MainActivity must then not open the screen again. Usernames and ids use
 * random digits, so runs in the same process do not collide with state the singletons or server
 * already hold. waitUntil moves the main looper's clock forward in 20 ms steps and sleeps between
 * checks while background threads work.
 */
package com.facebook.flash.app.nux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.flash.Start;
import com.facebook.flash.app.FlashProviders;
import com.facebook.flash.app.MainActivity;
import com.facebook.flash.app.camera.CameraPageRig;
import com.facebook.flash.app.data.cache.FeedStore;
import com.facebook.flash.app.postcapture.send.FlashService;
import com.facebook.flash.app.view.list.FriendRow;
import com.facebook.flash.app.view.list.rows.ConfigurableEmojiButtonRow;
import com.facebook.flash.backend.BackendServer;
import com.facebook.flash.common.AppSettings;
import com.facebook.flash.common.HowFound;
import com.facebook.flash.omnistore.module.ContactStore;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.InjectionRegistry;
import com.facebook.inject.StaticBindingDispatcher;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Random;
import java.util.concurrent.Callable;

/**
 * The first-run friends screen: MainActivity opens it (NuxManager.showIfNeeded) for a user who
 * has just signed in, and Skip ends it for good.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstRunFriendsScreenTest {
  /**
   * Unseeded, so names and ids differ from run to run.
   */
  private static final Random RANDOM = new Random();

  private static BackendServer backend;

  @BeforeClass
  public static void startBackend() throws Exception {
    backend = BackendServer.start().useAsAppBackend();
  }

  @AfterClass
  public static void stopBackend() {
    backend.stop();
  }

  @Test
  public void theFirstRunShowsTheFriendsScreenAndSkipLeavesIt() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // A user who signs in anew starts with the settings' defaults: signing out clears them.
    FlashProviders.provideCommonSettings(InjectionRegistry.get()).logOut();
    // Six random digits, so each run signs in a user the server has not seen.
    Start.signIn(backend, "nux" + digits(6));
    // Granted up front, so the activities started below find these permissions already held.
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
        Manifest.permission.READ_CONTACTS);
    Robolectric.buildService(FlashService.class, new Intent(app, FlashService.class))
        .create()
        .startCommand(0, 1);
    // Someone has added the user: the screen offers to add them back.
    final String name = "Eve " + digits(4);
    // "4" followed by 11 random digits gives a 12-character id.
    final String eve = "4" + digits(11);
    ContactStore contacts = get(InjectionKeys.CONTACT_STORE);
    contacts.saveContact(eve, "eve" + digits(5), "", (byte) 2, name, 0, true, HowFound.SEARCH);
    // And someone the user may know: the screen suggests adding them.
    final String samName = "Sam " + digits(4);
    final String sam = "4" + digits(11);
    contacts.saveContact(sam, "sam" + digits(5), "", (byte) 0, samName, 0, true, HowFound.SEARCH);
    final FeedStore feedStore = get(InjectionKeys.FEED_STORE);
    // Saved contacts reach the feed store asynchronously, and the screen lists from it, so the
    // test waits for both before launching.
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return feedStore.getContact(eve) != null && feedStore.getContact(sam) != null;
      }
    });

    // The launcher's MainActivity opens the first-run screen over the camera.
    ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
        app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
    idle();
    // Other intents started at launch are drained and skipped until the first-run one is found.
    Intent nuxIntent = nextStarted(app, FlashNuxActivity.class);
    assertNotNull("the first-run screen was not started", nuxIntent);

    ActivityController<FlashNuxActivity> nux =
        Robolectric.buildActivity(FlashNuxActivity.class, nuxIntent).setup();
    final FlashNuxActivity screen = nux.get();
    Toolbar toolbar = (Toolbar) screen.findViewById(R.id.toolbar);
    assertEquals(app.getString(R.string.add_friends_title), String.valueOf(toolbar.getTitle()));
    final View list = screen.findViewById(R.id.nux_recycler_view);
    // Rows are bound asynchronously; the name, the add-back label and the suggestion must each be
    // on a row that is shown.
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return showsText(list, name) && showsText(list, screen.getString(R.string.friend_add_back))
            && showsText(list, samName);
      }
    });

    // The suggestion's Add button, tapped where it shows, adds Sam.
    CameraPageRig.tap(rowShowing(list, samName).findViewById(R.id.primary_button));
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        // getContact(sam) is non-null here because the earlier wait required it.
        return feedStore.getContact(sam).friendshipStatus() == 1;
      }
    });

    // Skip closes it, and the next start goes straight to the camera.
    assertTrue(shadowOf(screen).clickMenuItem(R.id.action_skip));
    assertTrue(screen.isFinishing());
    AppSettings settings = get(InjectionKeys.APP_SETTINGS);
    // The setting now records the skip, so showIfNeeded must not open the screen again.
    assertFalse(settings.shouldShowNux());
    // Both controllers are taken through pause, stop and destroy before the second start.
    nux.pause().stop().destroy();
    main.pause().stop().destroy();

    ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class,
        app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
    idle();
    // null means no first-run intent was started this time; any other started intents are drained
    // along the way.
    assertEquals(null, nextStarted(app, FlashNuxActivity.class));
    again.pause().stop().destroy();
  }

  // --- helpers ---

  @SuppressWarnings("unchecked")
  private static <T> T get(int key) {
    // Unchecked cast: a key bound to another type fails with ClassCastException where the caller
    // assigns the result.
    return (T) StaticBindingDispatcher.getBinding(key, InjectionRegistry.get());
  }

  private static String digits(int count) {
    StringBuilder text = new StringBuilder();
    for (int i = 0; i < count; i++) {
      // Each character is 0 to 9, so leading zeros are possible.
      text.append(RANDOM.nextInt(10));
    }
    return text.toString();
  }

  /** The next started intent for the activity class, skipping others; null when none. */
  private static Intent nextStarted(Application app, Class<?> activity) {
    Intent intent;
    // Each call removes one intent from the recorded queue, so skipped intents are used up.
    while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
      if (intent.getComponent() != null
          && activity.getName().equals(intent.getComponent().getClassName())) {
        return intent;
      }
    }
    return null;
  }

  private static boolean showsText(View view, String text) {
    // A friend row that is not shown stops the search in its subtree, so hidden or recycled rows
    // never match.
    if (view instanceof FriendRow && !view.isShown()) {
      return false;
    }
    // The whole text must be equal; a TextView that only contains it does not count.
    if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
      return true;
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        if (showsText(group.getChildAt(i), text)) {
          return true;
        }
      }
    }
    return false;
  }

  /** The suggestion row that shows the text, or null. */
  private static View rowShowing(View view, String text) {
    // Depth-first search, so the outermost matching suggestion row is returned.
    if (view instanceof ConfigurableEmojiButtonRow && showsText(view, text)) {
      return view;
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        View row = rowShowing(group.getChildAt(i), text);
        if (row != null) {
          return row;
        }
      }
    }
    return null;
  }

  /** Runs the main looper a frame's time ahead, so posted work and layout passes run. */
  private static void idle() {
    // Advancing the clock by 20 ms also runs posts delayed within that window, not only tasks due
    // now.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
  }

  /** Idles the main looper and gives the background threads time, until the condition holds. */
  private static void waitUntil(Callable<Boolean> condition) throws Exception {
    // A 15-second limit for the screen's asynchronous loading.
    long deadline = System.currentTimeMillis() + 15000;
    while (true) {
      // Idles before every check, including the first, so work posted by the previous step runs
      // before the condition is read.
      idle();
      if (condition.call()) {
        return;
      }
      // Fails only after the deadline has passed with the condition still false.
      assertFalse("timed out", System.currentTimeMillis() > deadline);
      // The short sleep lets background threads post results between rounds of idling.
      Thread.sleep(10);
    }
  }
}
