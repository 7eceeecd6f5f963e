/*
 * Drives the login screens in Robolectric against an in-process backend server, which is started
 * once for the class. Each test types into a fragment's views and clicks its footer button, then
 * waits for the next fragment. At the end it checks the shared account store and the activities
 * the app asked to start. The server answers on background threads, so the helpers pump the main
 * looper themselves and poll until the expected step is shown. Each test uses its own phone
 * number, so codes sent for one test never match another's.
 */
package com.facebook.flash.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.flash.Start;
import com.facebook.flash.app.FlashProviders;
import com.facebook.flash.app.MainActivity;
import com.facebook.flash.backend.BackendServer;
import com.facebook.flash.common.AccountManager;
import com.facebook.inject.InjectionRegistry;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Signing in as a new user does it: from a signed-out start to the login screen, then the phone
 * number, the SMS code the backend stand-in sent, the name and the username, to the main screen
 * with the account stored; and the username and code errors on the way.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

  /**
   * Upper bound for waitUntil; at 20 ms sleeps between polls, this allows about 500 checks before
   * "timed out" fails the test.
   */
  private static final long WAIT_MS = 10000;

  /**
   * Static, so one server serves every test in the class; it is started before the first test and
   * stopped after the last.
   */
  private static BackendServer backend;

  private Application app;
  private AccountManager accounts;

  @BeforeClass
  public static void startBackend() throws IOException {
    // The returned server is the one these tests read sent codes and user ids from with
    // getSentCode and getUserId.
    backend = BackendServer.start().useAsAppBackend();
  }

  @AfterClass
  public static void stopBackend() {
    backend.stop();
  }

  @Before
  public void signOut() {
    app = RuntimeEnvironment.getApplication();
    // Taken from the injection registry rather than built here, so it is the same instance the
    // login flow writes to; the assertions then see what the flow stored.
    accounts = FlashProviders.provideCommonSettings(InjectionRegistry.get());
    // Starting signed out is what makes MainActivity hand over to the login screen, and it keeps
    // an earlier test's sign-in from leaking in.
    accounts.logOut();
  }

  /** The account store is a process-wide singleton: the next test class starts signed out too. */
  @After
  public void signOutAfter() {
    accounts.logOut();
  }

  @Test
  public void aSignedOutStartGoesToLogin() {
    final MainActivity main = Robolectric.buildActivity(MainActivity.class,
        app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
    // setup only runs the lifecycle; idling runs the work it posted, such as starting the next
    // activity and finishing.
    idle();
    assertTrue(main.isFinishing());
    // Robolectric records started activities instead of launching them, so the test builds the
    // login activity from that recorded intent itself.
    final Intent next = shadowOf(app).getNextStartedActivity();
    assertEquals(FlashLoginActivity.class.getName(), next.getComponent().getClassName());

    final FlashLoginActivity login = Robolectric.buildActivity(FlashLoginActivity.class, next)
        .setup().get();
    idle();
    final Fragment first = shown(login);
    assertTrue(first instanceof PhoneEntryFragment);
    // The first step's title comes from the string resource, so the check does not depend on its
    // wording.
    assertEquals(app.getString(R.string.phone_title),
        text(first, R.id.registration_title));
    // The calling code of the device's country (the SIM's, else the locale's: US here).
    assertEquals("US +1", text(first, R.id.country_code_button));
  }

  @Test
  public void aNewUserSignsUpWithTheSmsCodeAndLandsOnMainActivity() throws Exception {
    final FlashLoginActivity login = startLogin();
    final String phone = enterPhoneNumber(login, "5550100001");
    // The code is read from the server's record for the full number that enterPhoneNumber returns,
    // e.g. "+15550100001", as a user would read it from the SMS.
    enterCode(login, backend.getSentCode(phone));
    final Fragment confirmed = waitForStep(login, ConfirmPhoneFragment.class);
    click(confirmed, R.id.registration_footer_button);
    final Fragment name = waitForStep(login, NameEntryFragment.class);
    type(name, R.id.name_input, "Carol Example");
    click(name, R.id.registration_footer_button);
    final Fragment username = waitForStep(login, UsernameFragment.class);
    // The username is suggested from the name.
    assertEquals("carolexample", text(username, R.id.username_input));
    click(username, R.id.registration_footer_button);

    // The login activity finishing marks the end of sign-up; the account fields are checked only
    // after this.
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return login.isFinishing();
      }
    });
    assertTrue(accounts.isLoggedIn());
    assertEquals("carolexample", accounts.getUsername());
    assertEquals("Carol Example", accounts.getName());
    // The stored id must equal the one the server assigned to that username, which ties the local
    // account to the server's record.
    assertEquals(backend.getUserId("carolexample"), accounts.getUserId());

    final Intent next = shadowOf(app).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
    idle();
    // Signed in, MainActivity stays open, unlike the signed-out start in
    // aSignedOutStartGoesToLogin.
    assertFalse(main.isFinishing());
  }

  @Test
  public void aTakenUsernameIsRefused() throws Exception {
    // Registers the username on the server, then signs the app out again, so the name is taken but
    // this run starts signed out.
    Start.signIn(backend, "alice");
    accounts.logOut();

    final FlashLoginActivity login = startLogin();
    final String phone = enterPhoneNumber(login, "5550100002");
    enterCode(login, backend.getSentCode(phone));
    click(waitForStep(login, ConfirmPhoneFragment.class), R.id.registration_footer_button);
    final Fragment name = waitForStep(login, NameEntryFragment.class);
    type(name, R.id.name_input, "Dan");
    click(name, R.id.registration_footer_button);
    final Fragment username = waitForStep(login, UsernameFragment.class);
    type(username, R.id.username_input, "alice");
    click(username, R.id.registration_footer_button);

    // Passing null accepts any dialog that is showing.
    final Dialog dialog = waitForDialog(null);
    assertEquals(app.getString(R.string.username_taken, "alice"), dialogMessage(dialog));
    // After the refusal the user is still on the username step, and nothing was stored.
    assertTrue(shown(login) instanceof UsernameFragment);
    assertFalse(login.isFinishing());
    assertFalse(accounts.isLoggedIn());
  }

  @Test
  public void aWrongCodeIsRefused() throws Exception {
    final FlashLoginActivity login = startLogin();
    final String phone = enterPhoneNumber(login, "5550100003");
    final String sent = backend.getSentCode(phone);
    assertNotNull(sent);
    // Picks a code that always differs from the sent one: "111111" if "000000" was sent, else
    // "000000".
    final String wrong = "000000".equals(sent) ? "111111" : "000000";

    enterCode(login, wrong);
    final Dialog dialog = waitForDialog(null);
    // Matched as a literal, not a resource, so a change to the message's wording breaks this test.
    assertEquals("The code you entered is not the one we sent. Please try again.",
        dialogMessage(dialog));
    assertTrue(shown(login) instanceof VerificationFragment);
    assertFalse(accounts.isLoggedIn());
    // The code sent still verifies.
    assertEquals(sent, backend.getSentCode(phone));
  }

  // ---- The steps, as a user takes them ----

  private FlashLoginActivity startLogin() {
    // A direct intent to the login activity skips MainActivity's redirect.
    final FlashLoginActivity login = Robolectric.buildActivity(FlashLoginActivity.class,
        new Intent(app, FlashLoginActivity.class)).setup().get();
    idle();
    return login;
  }

  /** Types the national number, continues, and waits for the code screen; the full number. */
  private String enterPhoneNumber(final FlashLoginActivity login, final String national)
      throws Exception {
    // Waiting first also covers the case where the activity was just built and its first fragment
    // is not yet shown.
    final Fragment phone = waitForStep(login, PhoneEntryFragment.class);
    type(phone, R.id.phone_input, national);
    click(phone, R.id.registration_footer_button);
    waitForStep(login, VerificationFragment.class);
    // This relies on the "+1" country default checked in aSignedOutStartGoesToLogin: "5550100001"
    // becomes "+15550100001".
    final String full = "+1" + national;
    // Fails early, naming the number, if the server recorded no code for it.
    assertNotNull("no code was sent to " + full, backend.getSentCode(full));
    return full;
  }

  private void enterCode(final FlashLoginActivity login, final String code) throws Exception {
    final Fragment verification = waitForStep(login, VerificationFragment.class);
    type(verification, R.id.verification_input, code);
    click(verification, R.id.registration_footer_button);
  }

  private static Fragment shown(final FlashLoginActivity login) {
    // R.id.container holds whichever step is current, so this returns null before the first
    // commit.
    return login.getSupportFragmentManager().findFragmentById(R.id.container);
  }

  private static Fragment waitForStep(
      final FlashLoginActivity login, final Class<? extends Fragment> step) throws Exception {
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        final Fragment fragment = shown(login);
        // The view is required too: a fragment that was just committed may not have its view yet,
        // and type, click and text all call getView().
        return step.isInstance(fragment) && fragment.getView() != null;
      }
    });
    return shown(login);
  }

  private static Dialog waitForDialog(final Dialog before) throws Exception {
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        final Dialog latest = ShadowDialog.getLatestDialog();
        // Comparing with before lets a caller wait for a newer dialog than one it has already
        // seen; with null, any showing dialog counts.
        return latest != null && latest != before && latest.isShowing();
      }
    });
    return ShadowDialog.getLatestDialog();
  }

  private static String dialogMessage(final Dialog dialog) {
    // Reads the standard android.R.id.message view of the dialog.
    return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
  }

  private static String text(final Fragment fragment, final int id) {
    return ((TextView) fragment.getView().findViewById(id)).getText().toString();
  }

  private static void type(final Fragment fragment, final int id, final String text) {
    ((EditText) fragment.getView().findViewById(id)).setText(text);
    idle();
  }

  private static void click(final Fragment fragment, final int id) {
    // performClick is true only when a click listener was set and ran, so the assertion catches a
    // button with no listener.
    assertTrue(fragment.getView().findViewById(id).performClick());
    idle();
  }

  private static void idle() {
    // Runs every task queued on the main looper now; background threads are not driven by this.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Idles the main looper while the backend answers on the app's background threads. */
  private static void waitUntil(final Callable<Boolean> condition) throws Exception {
    final long end = System.currentTimeMillis() + WAIT_MS;
    // The condition is checked before any sleep, so one that already holds returns at once; the
    // timeout is asserted before each further round.
    while (!condition.call()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      idle();
      // The sleep gives the app's background threads time to post their results back to the main
      // looper.
      Thread.sleep(20);
    }
  }
}
