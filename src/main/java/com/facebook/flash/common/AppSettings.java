/*
 * Reads and writes typed flags, a privacy value and a counter, each under a PrefKey extended from
 * settingsRoot, with the default given at every read so a missing key means that default. Setters
 * write with apply, while clear uses commit. Notification flags are kept one key per thread id
 * under notificationsRoot. shouldPreload and isConnected combine the stored download settings with
 * the active network from ConnectivityManager.
 */
package com.facebook.flash.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.facebook.auth.logout.LogoutListener;
import com.facebook.base.app.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's settings, kept in the app's default SharedPreferences under KeyRegistry.settingsRoot,
 * so they survive a restart. Logging out removes every key under that root, which brings each
 * setting back to its default.
 */
public class AppSettings implements LogoutListener {

  /**
   * Never read directly; each thread gets its own child key through extend(threadId), so threads
   * are switched on and off independently.
   */
  private static final PrefKey notificationsRoot = KeyRegistry.settingsRoot.extend("notifications");
  private static final PrefKey autoFriendKey = KeyRegistry.settingsRoot.extend("auto_friend");
  private static final PrefKey nuxEnabledKey = KeyRegistry.settingsRoot.extend("nux_enabled");
  private static final PrefKey nuxRequestedKey = KeyRegistry.settingsRoot.extend("nux_requested");
  private static final PrefKey privacyKey = KeyRegistry.settingsRoot.extend("story_privacy");
  private static final PrefKey storyPostCountKey =
      KeyRegistry.settingsRoot.extend("story_post_count");
  private static final PrefKey debugOverlayKey = KeyRegistry.settingsRoot.extend("debug_overlay");
  private static final PrefKey frontCameraKey =
      KeyRegistry.settingsRoot.extend("front_camera_preferred");
  private static final PrefKey prefetchKey = KeyRegistry.settingsRoot.extend("prefetch_enabled");
  private static final PrefKey cellularDownloadsKey =
      KeyRegistry.settingsRoot.extend("cellular_downloads");
  private static final PrefKey contactUploadKey =
      KeyRegistry.settingsRoot.extend("contact_upload_enabled");
  private static final PrefKey captionNuxKey = KeyRegistry.settingsRoot.extend("caption_nux_shown");
  private static final PrefKey framesNuxKey = KeyRegistry.settingsRoot.extend("frames_nux_shown");
  private static final PrefKey storyNuxKey = KeyRegistry.settingsRoot.extend("story_nux_shown");

  /** Story privacy: 0 friends, 1 followers, 2 everyone, 3 custom. */
  private static final int PRIVACY_FRIENDS = 0;

  private final SharedPreferences prefs;

  public AppSettings() {
    // Takes the context from AppContext, so the object can be built with no Context argument.
    this.prefs = PreferenceManager.getDefaultSharedPreferences(AppContext.get());
  }

  // --- notifications, per thread ---

  public final boolean areNotificationsEnabled(final String threadId) {
    // Default true: a thread with no stored value has notifications on, and only an explicit false
    // turns them off.
    return prefs.getBoolean(notificationsRoot.extend(threadId).getKey(), true);
  }

  public final void setNotificationsEnabled(final String threadId, final boolean enabled) {
    prefs.edit().putBoolean(notificationsRoot.extend(threadId).getKey(), enabled).apply();
  }

  // --- friending ---

  public final boolean isAutoFriendEnabled() {
    return prefs.getBoolean(autoFriendKey.getKey(), false);
  }

  public final boolean isAutoFriendingEnabled() {
    return isAutoFriendEnabled();
  }

  /**
   * AccountManager.logIn calls this only with true when the server asks for auto-friending, so
   * logging in never turns it off.
   */
  public final void setAutoFriendEnabled(final boolean enabled) {
    prefs.edit().putBoolean(autoFriendKey.getKey(), enabled).apply();
  }

  public final void setContactUploadEnabled(final boolean enabled) {
    prefs.edit().putBoolean(contactUploadKey.getKey(), enabled).apply();
  }

  // --- first-run screens ---

  /**
   * The first-run friends screen shows until it is skipped (setNuxEnabled(false)), and again when
   * a deep link asks for it (setNuxRequested(true)).
   */
  public final boolean shouldShowNux() {
    // The requested flag wins over the enabled flag. After setNuxEnabled(false) both read false
    // and the screen is hidden; a later setNuxRequested(true) makes this true again.
    return prefs.getBoolean(nuxRequestedKey.getKey(), false)
        || prefs.getBoolean(nuxEnabledKey.getKey(), true);
  }

  public final void setNuxEnabled(final boolean enabled) {
    final SharedPreferences.Editor editor = prefs.edit().putBoolean(nuxEnabledKey.getKey(), enabled);
    // Skipping also clears a pending request; otherwise the requested flag would keep
    // shouldShowNux true after the skip.
    if (!enabled) {
      editor.putBoolean(nuxRequestedKey.getKey(), false);
    }
    editor.apply();
  }

  public final void setNuxRequested(final boolean requested) {
    prefs.edit().putBoolean(nuxRequestedKey.getKey(), requested).apply();
  }

  public final boolean shouldShowCaptionNux() {
    // The stored flag means "already shown", so it is negated. A missing key reads false, so each
    // tip shows until its mark or set method runs.
    return !prefs.getBoolean(captionNuxKey.getKey(), false);
  }

  public final void markCaptionNuxShown() {
    prefs.edit().putBoolean(captionNuxKey.getKey(), true).apply();
  }

  public final boolean shouldShowFramesNux() {
    return !prefs.getBoolean(framesNuxKey.getKey(), false);
  }

  public final void markFramesNuxShown() {
    prefs.edit().putBoolean(framesNuxKey.getKey(), true).apply();
  }

  public final boolean shouldShowStoryNux() {
    return !prefs.getBoolean(storyNuxKey.getKey(), false);
  }

  public final void setStoryNuxShown() {
    prefs.edit().putBoolean(storyNuxKey.getKey(), true).apply();
  }

  // --- stories ---

  public final int getPrivacySetting() {
    // With no stored value this is 0, friends, per the constant above.
    return prefs.getInt(privacyKey.getKey(), PRIVACY_FRIENDS);
  }

  public final void setPrivacySetting(final int privacy) {
    prefs.edit().putInt(privacyKey.getKey(), privacy).apply();
  }

  /**
   * The privacy new story posts are sent with: the current story privacy setting.
   */
  public final int getDefaultPrivacy() {
    return getPrivacySetting();
  }

  public final int getStoryPostCount() {
    return prefs.getInt(storyPostCountKey.getKey(), 0);
  }

  public final synchronized void incrementStoryPostCount() {
    // synchronized makes the read and the write one step among callers on this instance. Without
    // it, two calls at a count of 4 could both read 4 and both store 5. apply updates the
    // in-memory value at once, so the next read sees the new count.
    prefs.edit().putInt(storyPostCountKey.getKey(), getStoryPostCount() + 1).apply();
  }

  // --- camera and debug ---

  public final boolean isFrontCameraPreferred() {
    return prefs.getBoolean(frontCameraKey.getKey(), false);
  }

  public final void setFrontCameraPreferred(final boolean preferred) {
    prefs.edit().putBoolean(frontCameraKey.getKey(), preferred).apply();
  }

  public final boolean isDebugOverlayEnabled() {
    return prefs.getBoolean(debugOverlayKey.getKey(), false);
  }

  public final void setDebugOverlayEnabled(final boolean enabled) {
    prefs.edit().putBoolean(debugOverlayKey.getKey(), enabled).apply();
  }

  // --- downloads ---

  public final boolean isPrefetchEnabled() {
    return prefs.getBoolean(prefetchKey.getKey(), true);
  }

  public final boolean allowsCellularDownloads() {
    return prefs.getBoolean(cellularDownloadsKey.getKey(), true);
  }

  /**
   * Media is loaded ahead when prefetching is on and the current network may be used for it:
   * Wi-Fi, or a mobile network when cellular downloads are allowed.
   */
  public final boolean shouldPreload() {
    // With prefetching off, the network is never checked.
    if (!isPrefetchEnabled()) {
      return false;
    }
    final NetworkInfo network = getActiveNetwork();
    // No active network, or one still connecting, leaves nothing to preload over.
    if (network == null || !network.isConnected()) {
      return false;
    }
    // Example: prefetch on, connected mobile network, cellular downloads off gives false; the same
    // settings on Wi-Fi give true.
    return network.getType() == ConnectivityManager.TYPE_WIFI || allowsCellularDownloads();
  }

  public final boolean isConnected() {
    final NetworkInfo network = getActiveNetwork();
    return network != null && network.isConnected();
  }

  private static NetworkInfo getActiveNetwork() {
    final ConnectivityManager connectivity = (ConnectivityManager)
        AppContext.get().getSystemService(Context.CONNECTIVITY_SERVICE);
    // getSystemService can give null, and that case is reported here as no network.
    return connectivity == null ? null : connectivity.getActiveNetworkInfo();
  }

  // --- logout ---

  /**
   * Removes every setting, so the next user starts from the defaults.
   */
  public final void clear() {
    // Only keys beginning with the root's key followed by "/" match, so another key that merely
    // starts with the same text is kept.
    final String prefix = KeyRegistry.settingsRoot.getKey() + "/";
    final List<String> keys = new ArrayList<String>();
    // Keys are gathered first and then removed through one editor, so every removal is written in
    // a single commit.
    for (final String key : prefs.getAll().keySet()) {
      if (key.startsWith(prefix)) {
        keys.add(key);
      }
    }
    final SharedPreferences.Editor editor = prefs.edit();
    for (final String key : keys) {
      editor.remove(key);
    }
    // commit writes synchronously, so the old user's settings are gone from storage once this
    // returns.
    editor.commit();
  }

  public final void onLogout() {
    // AccountManager.logOut also calls clear, so one logout can clear twice; the second run finds
    // no matching keys and removes nothing.
    clear();
  }
}
