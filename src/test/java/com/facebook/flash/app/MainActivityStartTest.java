/*
 * Starts the app the way the launcher would and checks where MainActivity leads. One backend
 * server serves every test in the class, and each test that needs an account signs in against it
 * before MainActivity is built from the package's launch intent. The signed-in state lives in the
 * process-wide common settings taken from the injection registry, so each test sets or clears it
 * right before building the activity. After setup, each test idles the main looper so work
 * MainActivity posted while it was created runs before the assertions.
 */
package com.facebook.flash.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.facebook.R;
import com.facebook.flash.Start;
import com.facebook.flash.app.login.FlashLoginActivity;
import com.facebook.flash.app.shell.FlashApplicationShell;
import com.facebook.flash.backend.BackendServer;
import com.facebook.inject.InjectionRegistry;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/**
 * The app started as the system starts it: the Application from the manifest, then the LAUNCHER
 * activity.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

  /**
   * Started once before the first test and stopped after the last, so every test's sign-in goes to
   * this one server.
   */
  private static BackendServer backend;

  @BeforeClass
  public static void startBackend() throws IOException {
    backend = BackendServer.start().useAsAppBackend();
  }

  @AfterClass
  public static void stopBackend() {
    backend.stop();
  }

  private static Intent launcherIntent(final Application app) {
    // The package manager returns null when the package has no LAUNCHER activity, and the
    // getComponent calls on the result would then throw.
    return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
  }

  @Test
  public void startsFromTheManifestToMainActivity() throws IOException {
    final Application app = RuntimeEnvironment.getApplication();
    // The Application built from the manifest is the shell, which hands its work to a
    // FlashApplication delegate.
    assertTrue(app instanceof FlashApplicationShell);
    assertTrue(((FlashApplicationShell) app).getShellDelegate() instanceof FlashApplication);
    // Signing in has to come before the launch: a signed-out start finishes MainActivity and goes
    // to login, as the next test shows.
    Start.signIn(backend, "alice");
    assertTrue(FlashProviders.provideCommonSettings(InjectionRegistry.get()).isLoggedIn());

    final Intent launch = launcherIntent(app);
    assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
    final MainActivity activity =
        Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    // Runs what MainActivity posted to the main looper during setup, so the page and the bar are
    // settled before the checks.
    shadowOf(Looper.getMainLooper()).idle();

    assertFalse(activity.isFinishing());
    // With no tab extra on the intent, the activity opens on the camera page.
    assertEquals(MainActivity.PAGE_CAMERA, activity.getCurrentPage());
    final View bar = activity.findViewById(R.id.navigation_bar);
    assertNotNull(bar);
    assertTrue(bar.isShown());
    // The activity's navigation bar is the same view the layout holds, not a second instance.
    assertSame(bar, activity.getNavigationBar());
  }

  @Test
  public void sendsALoggedOutUserToLogin() {
    final Application app = RuntimeEnvironment.getApplication();
    // The account is process-wide (a singleton over the preferences it was made with), so a test
    // before may have left it signed in: sign out as the app does.
    FlashProviders.provideCommonSettings(InjectionRegistry.get()).logOut();
    assertFalse(FlashProviders.provideCommonSettings(InjectionRegistry.get()).isLoggedIn());
    final MainActivity activity =
        Robolectric.buildActivity(MainActivity.class, launcherIntent(app)).setup().get();
    shadowOf(Looper.getMainLooper()).idle();

    // The shadow records each activity the application started, so the next one it returns is the
    // login screen MainActivity sent the user to.
    assertTrue(activity.isFinishing());
    final Intent next = shadowOf(app).getNextStartedActivity();
    assertEquals(FlashLoginActivity.class.getName(), next.getComponent().getClassName());
  }

  @Test
  public void opensThePageOfTabExtra() throws IOException {
    final Application app = RuntimeEnvironment.getApplication();
    // Signs in again because an earlier test may have signed out the shared account.
    Start.signIn(backend, "alice");
    final Intent intent =
        launcherIntent(app).putExtra(MainActivity.TAB_EXTRA, MainActivity.PAGE_STORIES);
    final MainActivity activity =
        Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(MainActivity.PAGE_STORIES, activity.getCurrentPage());

    // The navigation bar's buttons switch pages; a second tap goes back to the camera.
    activity.onInboxSelected();
    assertEquals(MainActivity.PAGE_INBOX, activity.getCurrentPage());
    // A second selection of the page already shown toggles back to the camera.
    activity.onInboxSelected();
    assertEquals(MainActivity.PAGE_CAMERA, activity.getCurrentPage());

    // While a screen holds a paging lock the buttons do nothing.
    activity.addPagingLock("test");
    activity.onStoriesSelected();
    assertEquals(MainActivity.PAGE_CAMERA, activity.getCurrentPage());
    // The lock is released by the same name it was added with, after which the buttons work again.
    activity.removePagingLock("test");
    activity.onStoriesSelected();
    assertEquals(MainActivity.PAGE_STORIES, activity.getCurrentPage());
  }

  @Test
  public void opensTheGalleryPageOfTabExtra() throws IOException {
    final Application app = RuntimeEnvironment.getApplication();
    Start.signIn(backend, "alice");
    final Intent intent =
        launcherIntent(app).putExtra(MainActivity.TAB_EXTRA, MainActivity.PAGE_GALLERY);
    final MainActivity activity =
        Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(MainActivity.PAGE_GALLERY, activity.getCurrentPage());
  }
}
