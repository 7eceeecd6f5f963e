package com.facebook.flash.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.auth.logout.LogoutListener;
import com.facebook.flash.app.network.HasUserDataResponse;
import com.google.common.base.Strings;

/**
 * The signed-in account: user id, auth token, username, name, the linked Facebook id and the
 * names of the account's sync collections. It is kept in the app's default SharedPreferences
 * under KeyRegistry.accountRoot, so it survives a restart, and it is removed on logout.
 */
public class AccountManager implements LogoutListener {

  private static final PrefKey userIdKey = KeyRegistry.accountRoot.extend("user_id");
  private static final PrefKey authTokenKey = KeyRegistry.accountRoot.extend("auth_token");
  private static final PrefKey usernameKey = KeyRegistry.accountRoot.extend("username");
  private static final PrefKey nameKey = KeyRegistry.accountRoot.extend("name");
  private static final PrefKey facebookIdKey = KeyRegistry.accountRoot.extend("facebook_id");
  private static final PrefKey employeeKey = KeyRegistry.accountRoot.extend("employee");
  private static final PrefKey inboxCollectionKey =
      KeyRegistry.accountRoot.extend("inbox_collection");
  private static final PrefKey contactsCollectionKey =
      KeyRegistry.accountRoot.extend("contacts_collection");
  private static final PrefKey groupsCollectionKey =
      KeyRegistry.accountRoot.extend("groups_collection");
  private static final PrefKey eventsCollectionKey =
      KeyRegistry.accountRoot.extend("events_collection");

  private final SharedPreferences prefs;
  private final AppSettings settings;

  public AccountManager(final Context context, final AppSettings settings) {
    this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    this.settings = settings;
  }

  /**
   * Stores the account a login or account-info answer describes. Missing collection names fall
   * back to the app's own ("flash_inbox" and so on); a missing name falls back to the username.
   */
  public final void logIn(final HasUserDataResponse user) {
    prefs.edit()
        .putString(userIdKey.getKey(), user.getUserID())
        .putString(authTokenKey.getKey(), user.getAccessToken())
        .putString(usernameKey.getKey(), user.getUserName())
        .putString(nameKey.getKey(), user.getName())
        .putString(facebookIdKey.getKey(), user.getFacebookID())
        .putBoolean(employeeKey.getKey(), user.isEmployee())
        .putString(inboxCollectionKey.getKey(), user.getInboxCollectionName())
        .putString(contactsCollectionKey.getKey(), user.getContactsCollectionName())
        .putString(groupsCollectionKey.getKey(), user.getGroupsCollectionName())
        .putString(eventsCollectionKey.getKey(), user.getEventsCollectionName())
        .commit();
    if (user.shouldAutoFriend()) {
      settings.setAutoFriendEnabled(true);
    }
  }

  public final boolean isLoggedIn() {
    return !Strings.isNullOrEmpty(getUserId()) && !Strings.isNullOrEmpty(getAuthToken());
  }

  /**
   * Forgets the account and the user's settings.
   */
  public final void logOut() {
    clear();
    settings.clear();
  }

  // --- identity ---

  public final String getUserId() {
    return prefs.getString(userIdKey.getKey(), null);
  }

  /** The account id reported with analytics: the user id. */
  public final String getAccountId() {
    return getUserId();
  }

  /** The signed-in user, by id. */
  public final String getCurrentAccount() {
    return getUserId();
  }

  public final String getCurrentUser() {
    return getUserId();
  }

  public final String getAuthToken() {
    return prefs.getString(authTokenKey.getKey(), null);
  }

  public final String getUsername() {
    return prefs.getString(usernameKey.getKey(), null);
  }

  public final String getUserName() {
    return getUsername();
  }

  public final void setUsername(final String username) {
    prefs.edit().putString(usernameKey.getKey(), username).apply();
  }

  public final String getName() {
    return prefs.getString(nameKey.getKey(), null);
  }

  public final void setName(final String name) {
    prefs.edit().putString(nameKey.getKey(), name).apply();
  }

  /** The name shown for the user: the name, or the username when there is none. */
  public final String getDisplayName() {
    final String name = getName();
    return Strings.isNullOrEmpty(name) ? getUsername() : name;
  }

  public final String getFacebookId() {
    return prefs.getString(facebookIdKey.getKey(), null);
  }

  public final boolean isEmployee() {
    return prefs.getBoolean(employeeKey.getKey(), false);
  }

  /** Employees are sent to the latest MQTT host. */
  public final boolean shouldUseLatestMqttHost() {
    return isEmployee();
  }

  // --- sync collections, as "name:userId" ---

  public final String getInboxCollectionKey() {
    return collectionKey(inboxCollectionKey, "flash_inbox");
  }

  public final String getContactsCollectionKey() {
    return collectionKey(contactsCollectionKey, "flash_contacts");
  }

  public final String getGroupsCollectionKey() {
    return collectionKey(groupsCollectionKey, "flash_groups");
  }

  public final String getEventsCollectionKey() {
    return collectionKey(eventsCollectionKey, "flash_events");
  }

  private String collectionKey(final PrefKey key, final String defaultName) {
    final String name = prefs.getString(key.getKey(), null);
    return (Strings.isNullOrEmpty(name) ? defaultName : name) + ":" + getUserId();
  }

  // --- logout ---

  /**
   * Removes the stored account.
   */
  public final void clear() {
    prefs.edit()
        .remove(userIdKey.getKey())
        .remove(authTokenKey.getKey())
        .remove(usernameKey.getKey())
        .remove(nameKey.getKey())
        .remove(facebookIdKey.getKey())
        .remove(employeeKey.getKey())
        .remove(inboxCollectionKey.getKey())
        .remove(contactsCollectionKey.getKey())
        .remove(groupsCollectionKey.getKey())
        .remove(eventsCollectionKey.getKey())
        .commit();
  }

  public final void onLogout() {
    clear();
  }
}
