/*
 * Checks that AccountManager and AppSettings state lasts across fresh instances and is reset by
 * logging out. setUp empties the default shared preferences. Each test writes through one instance
 * and then reads through a newly built one, so only stored values can make the assertions pass.
 * Logout is tried both through SetHolder, with both objects as LogoutListeners, and through
 * AccountManager.logOut alone.
 */
package com.facebook.flash.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import com.facebook.auth.logout.LogoutListener;
import com.facebook.flash.app.network.LoginResponse;
import com.google.common.collect.ImmutableSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The account and the settings live in the default preferences: a new AccountManager or
 * AppSettings over them (as after a restart) reads what the last one wrote, and logging out
 * through SetHolder leaves both at their defaults.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountAndSettingsTest {

  private Context context;

  @Before
  public void setUp() {
    context = RuntimeEnvironment.getApplication();
    // commit writes synchronously, so the store is empty before the test creates anything and no
    // test sees another's values.
    PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
  }

  /**
   * A fixed login for user 42; the assertions below expect these exact values back.
   */
  private static LoginResponse login() {
    final LoginResponse response = new LoginResponse();
    response.setUserID("42");
    response.setAccessToken("token-42");
    response.setUserName("ann");
    response.setName("Ann Lee");
    response.setFacebookID("fb-7");
    return response;
  }

  private AccountManager newAccountManager() {
    // A new AppSettings each time, so nothing held in memory by an earlier instance can answer for
    // the store.
    return new AccountManager(context, new AppSettings());
  }

  @Test
  public void accountSurvivesANewInstance() {
    final AccountManager first = newAccountManager();
    assertFalse(first.isLoggedIn());
    first.logIn(login());
    // Set after logIn, so this name replaces the one from the login response.
    first.setName("Ann L.");

    final AccountManager second = newAccountManager();
    assertTrue(second.isLoggedIn());
    assertEquals("42", second.getUserId());
    assertEquals("token-42", second.getAuthToken());
    assertEquals("ann", second.getUsername());
    assertEquals("Ann L.", second.getName());
    assertEquals("fb-7", second.getFacebookId());
    // The inbox key is built from the user id: flash_inbox, a colon, then 42.
    assertEquals("flash_inbox:42", second.getInboxCollectionKey());
  }

  @Test
  public void settingsSurviveANewInstance() {
    final AppSettings first = new AppSettings();
    first.setNotificationsEnabled("thread-1", false);
    first.setAutoFriendEnabled(true);
    first.setPrivacySetting(3);
    first.incrementStoryPostCount();
    first.setNuxEnabled(false);

    final AppSettings second = new AppSettings();
    assertFalse(second.areNotificationsEnabled("thread-1"));
    // A thread that was never set keeps the default, enabled.
    assertTrue(second.areNotificationsEnabled("thread-2"));
    assertTrue(second.isAutoFriendEnabled());
    assertEquals(3, second.getPrivacySetting());
    // The privacy value set above is expected back as the default privacy too.
    assertEquals(3, second.getDefaultPrivacy());
    // Counting starts from zero after the clear in setUp, so one increment reads back as 1.
    assertEquals(1, second.getStoryPostCount());
    assertFalse(second.shouldShowNux());
  }

  @Test
  public void logoutThroughSetHolderClearsAccountAndSettings() {
    final AppSettings settings = new AppSettings();
    final AccountManager account = new AccountManager(context, settings);
    account.logIn(login());
    settings.setNotificationsEnabled("thread-1", false);
    settings.setPrivacySetting(3);

    // One logout call on SetHolder reaches both the account and the settings.
    new SetHolder(ImmutableSet.<LogoutListener>of(account, settings)).logout();

    final AccountManager afterAccount = newAccountManager();
    assertFalse(afterAccount.isLoggedIn());
    assertNull(afterAccount.getUserId());
    assertNull(afterAccount.getUsername());
    assertNull(afterAccount.getName());
    final AppSettings afterSettings = new AppSettings();
    assertTrue(afterSettings.areNotificationsEnabled("thread-1"));
    // Defaults after logout: notifications enabled, privacy 0, and the new-user flow shown again.
    assertEquals(0, afterSettings.getPrivacySetting());
    assertTrue(afterSettings.shouldShowNux());
  }

  @Test
  public void logOutForgetsTheAccountAndTheSettings() {
    final AppSettings settings = new AppSettings();
    final AccountManager account = new AccountManager(context, settings);
    account.logIn(login());
    settings.setAutoFriendEnabled(true);

    // Only the account is logged out here; the settings it was built with are expected to be reset
    // as well.
    account.logOut();

    assertFalse(newAccountManager().isLoggedIn());
    assertFalse(new AppSettings().isAutoFriendEnabled());
  }
}
