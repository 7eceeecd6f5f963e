package com.facebook.flash.common;

/**
 * The roots every preference key grows from. root, rootKey, PREFS_ROOT and INSTANCE are the one
 * root "/"; settingsRoot ("/settings") holds the user's settings, which AppSettings keeps and
 * clears on logout.
 */
public final class KeyRegistry {

  public static final PrefKey root = new PrefKey("/");

  public static final PrefKey rootKey = root;

  public static final PrefKey PREFS_ROOT = root;

  public static final PrefKey INSTANCE = root;

  public static final PrefKey settingsRoot = root.extend("settings");

  /**
   * The signed-in account, kept by AccountManager.
   */
  public static final PrefKey accountRoot = root.extend("account");

  private KeyRegistry() {}
}
