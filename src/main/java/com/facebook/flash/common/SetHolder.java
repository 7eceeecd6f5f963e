package com.facebook.flash.common;

import com.facebook.auth.logout.LogoutListener;

import java.util.Set;

/**
 * Holds every LogoutListener the modules register (AccountManager, AppSettings, the caches and the
 * database). logout tells each of them, so the account, the settings and the stored data are all
 * gone afterwards.
 */
public class SetHolder {

  private final Set<LogoutListener> listeners;

  public SetHolder(final Set listeners) {
    this.listeners = listeners;
  }

  public final void logout() {
    for (final LogoutListener listener : listeners) {
      listener.onLogout();
    }
  }
}
