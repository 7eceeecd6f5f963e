package com.facebook.flash.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.facebook.R;
import com.facebook.flash.app.login.FlashLoginActivity;
import com.facebook.flash.app.network.LoginResponse;
import com.facebook.flash.app.shell.FlashApplicationShell;
import com.facebook.inject.InjectionRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app started as the system starts it: the Application from the manifest, then the LAUNCHER
 * activity.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

  /** Signs in through the app's AccountManager, as a login answer does. */
  static void logIn(final String userId, final String username) {
    final LoginResponse login = new LoginResponse();
    login.setSuccess(true);
    login.setUserID(userId);
    login.setAccessToken("token-" + userId);
    login.setUserName(username);
    login.setName(username);
    FlashProviders.provideCommonSettings(InjectionRegistry.get()).logIn(login);
  }

  private static Intent launcherIntent(final Application app) {
    return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
  }

  @Test
  public void startsFromTheManifestToMainActivity() {
    final Application app = RuntimeEnvironment.getApplication();
    assertTrue(app instanceof FlashApplicationShell);
    assertTrue(((FlashApplicationShell) app).getShellDelegate() instanceof FlashApplication);
    logIn("1001", "alice");

    final Intent launch = launcherIntent(app);
    assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
    final MainActivity activity =
        Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    shadowOf(Looper.getMainLooper()).idle();

    assertFalse(activity.isFinishing());
    assertEquals(MainActivity.PAGE_CAMERA, activity.getCurrentPage());
    final View bar = activity.findViewById(R.id.navigation_bar);
    assertNotNull(bar);
    assertTrue(bar.isShown());
    assertTrue(activity.getNavigationBar() == bar);
  }

  @Test
  public void sendsALoggedOutUserToLogin() {
    final Application app = RuntimeEnvironment.getApplication();
    final MainActivity activity =
        Robolectric.buildActivity(MainActivity.class, launcherIntent(app)).setup().get();
    shadowOf(Looper.getMainLooper()).idle();

    assertTrue(activity.isFinishing());
    final Intent next = shadowOf(app).getNextStartedActivity();
    assertEquals(FlashLoginActivity.class.getName(), next.getComponent().getClassName());
  }

  @Test
  public void opensThePageOfTabExtra() {
    final Application app = RuntimeEnvironment.getApplication();
    logIn("1001", "alice");
    final Intent intent = launcherIntent(app).putExtra(MainActivity.TAB_EXTRA, MainActivity.PAGE_STORIES);
    final MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(MainActivity.PAGE_STORIES, activity.getCurrentPage());

    // The navigation bar's buttons switch pages; a second tap goes back to the camera.
    activity.onInboxSelected();
    assertEquals(MainActivity.PAGE_INBOX, activity.getCurrentPage());
    activity.onInboxSelected();
    assertEquals(MainActivity.PAGE_CAMERA, activity.getCurrentPage());

    // While a screen holds a paging lock the buttons do nothing.
    activity.addPagingLock("test");
    activity.onStoriesSelected();
    assertEquals(MainActivity.PAGE_CAMERA, activity.getCurrentPage());
    activity.removePagingLock("test");
    activity.onStoriesSelected();
    assertEquals(MainActivity.PAGE_STORIES, activity.getCurrentPage());
  }
}
