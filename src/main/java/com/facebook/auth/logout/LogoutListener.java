package com.facebook.auth.logout;

/**
 * Something that keeps data for the signed-in user and must forget it when the user logs out.
 * Modules add their listeners to the LogoutListener set; SetHolder.logout calls onLogout on each.
 * A listener overrides onLogout, or clear when forgetting is all it does.
 */
public interface LogoutListener {

  /** The user logged out. By default the listener clears what it keeps. */
  default void onLogout() {
    clear();
  }

  /** Forgets everything kept for the user. */
  default void clear() {}
}
