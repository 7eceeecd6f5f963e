package com.facebook.flash.app.data.model;

import com.facebook.flash.omnistore.syncprotocol.Contact;
import com.facebook.flash.omnistore.syncprotocol.PresenceState;
import com.google.common.base.Strings;

/**
 * Who sent something, as the screens show them: a contact's name and picture, and whether they
 * are in a chat right now.
 */
public class SenderProfile {

  /** How long a presence report counts: five minutes. */
  private static final long PRESENCE_MS = 5 * 60 * 1000L;

  private final Contact user;

  public SenderProfile(final Contact user) {
    this.user = user;
  }

  public final Contact getUser() {
    return user;
  }

  public final String getName() {
    return getDisplayName();
  }

  /** The contact's name, or the username when the contact has no name. */
  public final String getDisplayName() {
    return Strings.isNullOrEmpty(user.name()) ? user.username() : user.name();
  }

  /** True when the contact reported, in the last five minutes, having this thread open. */
  public final boolean isInThread(final String threadId) {
    final PresenceState presence = user.presence();
    return presence != null
        && threadId != null
        && threadId.equals(presence.threadId())
        && System.currentTimeMillis() - presence.timestamp() < PRESENCE_MS;
  }
}
