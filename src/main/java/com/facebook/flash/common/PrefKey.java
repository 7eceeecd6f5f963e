package com.facebook.flash.common;

/**
 * A key of the app's default SharedPreferences, written as a path: the root is "/", and each
 * extend adds one segment, so KeyRegistry.root.extend("push_token_registration").extend("token")
 * gives "/push_token_registration/token". getKey (also getName) is the string stored in the
 * preferences.
 */
public class PrefKey {

  private final String key;

  public PrefKey(final String key) {
    this.key = key;
  }

  /**
   * A child key one segment below this one. extend, child and create are the same call.
   */
  public PrefKey extend(final String segment) {
    return new PrefKey(key.endsWith("/") ? key + segment : key + "/" + segment);
  }

  public PrefKey child(final String segment) {
    return extend(segment);
  }

  public PrefKey create(final String segment) {
    return extend(segment);
  }

  public final String getKey() {
    return key;
  }

  public final String getName() {
    return key;
  }

  @Override
  public boolean equals(final Object other) {
    return other instanceof PrefKey && key.equals(((PrefKey) other).key);
  }

  @Override
  public int hashCode() {
    return key.hashCode();
  }

  @Override
  public String toString() {
    return key;
  }
}
