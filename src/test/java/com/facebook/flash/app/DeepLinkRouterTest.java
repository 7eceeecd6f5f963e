package com.facebook.flash.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Looper;

import com.facebook.flash.Start;
import com.facebook.flash.app.nux.FlashNuxActivity;
import com.facebook.flash.app.settings.internal.InternalSettingsActivity;
import com.facebook.flash.backend.BackendServer;
import com.facebook.inject.InjectionRegistry;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/**
 * Deep links as the system delivers them: a VIEW intent resolved through the manifest to
 * IntentHandlerActivity, which routes it and closes; the page it opens is checked on the
 * MainActivity that the routed intent starts.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkRouterTest {

  private static BackendServer backend;
  private Application app;

  @BeforeClass
  public static void startBackend() throws IOException {
    backend = BackendServer.start().useAsAppBackend();
  }

  @AfterClass
  public static void stopBackend() {
    backend.stop();
  }

  @Before
  public void setUp() throws IOException {
    app = RuntimeEnvironment.getApplication();
    // Start.signIn derives the phone number from the username, so every test signs in to the same
    // alice account.
    Start.signIn(backend, "alice");
    // The user has been through the first-run screen.
    FlashProviders.provideConfigStore(InjectionRegistry.get()).setNuxEnabled(false);
  }

  /** Opens the link through the activity the manifest resolves it to; returns what it started. */
  private Intent open(final String link, final int notificationType) {
    final Intent view =
        new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.getPackageName());
    // Zero means no notification, so the extra is left out entirely.
    if (notificationType != 0) {
      view.putExtra("notification_type", notificationType);
    }
    final String handler =
        app.getPackageManager().resolveActivity(view, 0).activityInfo.name;
    assertEquals(IntentHandlerActivity.class.getName(), handler);
    // Clears activities queued by earlier steps, so the intent returned is the one the handler
    // started.
    shadowOf(app).clearNextStartedActivities();
    final IntentHandlerActivity activity =
        Robolectric.buildActivity(IntentHandlerActivity.class, view).setup().get();
    assertTrue(activity.isFinishing());
    return shadowOf(app).getNextStartedActivity();
  }

  /** The page MainActivity shows for the intent. */
  private int pageOf(final Intent intent) {
    assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
    final MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    // Idles the main looper so that work MainActivity posted during setup has run before the page
    // is read.
    shadowOf(Looper.getMainLooper()).idle();
    return main.getCurrentPage();
  }

  @Test
  public void routesEachTabAuthorityToItsPage() {
    assertEquals(MainActivity.PAGE_INBOX, pageOf(open("flash://chat", 0)));
    // Both chat and inbox route to the inbox page.
    assertEquals(MainActivity.PAGE_INBOX, pageOf(open("flash://inbox", 0)));
    assertEquals(MainActivity.PAGE_STORIES, pageOf(open("flash://stories", 0)));
    assertEquals(MainActivity.PAGE_CAMERA, pageOf(open("flash://camera", 0)));
    // An upper-case authority still routes to the friends page.
    assertEquals(MainActivity.PAGE_FRIENDS, pageOf(open("flash://FRIENDS", 0)));
  }

  @Test
  public void cameraLinkOfAMaskNotificationAsksForTheMaskSelector() {
    assertTrue(open("flash://camera", 16).getBooleanExtra(MainActivity.SHOW_MASKS_SELECTOR, false));
    // With notification type 3 the extra is not set at all, not merely set to false.
    assertFalse(open("flash://camera", 3).hasExtra(MainActivity.SHOW_MASKS_SELECTOR));
  }

  @Test
  public void nuxLinkOpensTheFirstRunScreenOverTheCamera() {
    final Intent main = open("flash://nux", 0);
    // The routed intent names no tab, yet MainActivity opens on the camera page.
    assertFalse(main.hasExtra(MainActivity.TAB_EXTRA));
    // The first-run screen was skipped (setUp); the link asks for it again.
    shadowOf(app).clearNextStartedActivities();
    assertEquals(MainActivity.PAGE_CAMERA, pageOf(main));
    // Building MainActivity is what starts FlashNuxActivity over it.
    assertEquals(
        FlashNuxActivity.class.getName(),
        shadowOf(app).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void internalSettingsOpenOnlyInInternalBuilds() {
    // The app is not debuggable here, so the handler finishes without starting anything.
    assertNull(open("flash://internal_settings", 0));

    // Marks the app as an internal build, the one case where this link opens the settings.
    app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
    assertEquals(
        InternalSettingsActivity.class.getName(),
        open("flash://internal_settings", 0).getComponent().getClassName());
  }

  @Test
  public void unknownAuthorityOpensNothing() {
    // An authority the router does not know starts no activity.
    assertNull(open("flash://elsewhere", 0));
  }
}
