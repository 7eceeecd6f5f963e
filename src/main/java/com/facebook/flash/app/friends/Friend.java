/*
 * Holds one contact's row data for the friends lists, built either from a synced Contact or field
 * by field. Identity is the userId alone, because equals and hashCode ignore every other field. So
 * a Friend freshly built from an updated Contact matches the entry already in a list, and can
 * replace or remove it.
 */
package com.facebook.flash.app.friends;

import com.facebook.flash.omnistore.serialization.ContactSerializer;
import com.facebook.flash.omnistore.syncprotocol.Contact;
import com.google.common.base.Strings;

public class Friend {
  public final String username;

  public final String userId;

  /**
   * Unlike most fields this one is not final. FriendsAdapter maps 0 to 5 to a button state and
   * throws on any other value.
   */
  public byte friendshipStatus;

  public final String displayName;

  public boolean isSelected;

  public final boolean isFlashUser;

  public final String facebookId;

  public final int rank;

  public final long lastActionTimestamp;

  public final int streak;

  public final byte[] omnistoreKey;

  public final String profilePictureUrl;

  public Friend(Contact contact) {
    // On this path isSelected always starts false. The timestamp is read from
    // contact.lastAction(), and omnistoreKey holds the bytes ContactSerializer produces for the
    // whole contact.
    this(contact.username(), contact.id(), contact.friendshipStatus(), contact.name(), false,
        contact.isFlashUser(), contact.facebookId(), contact.rank(),
        contact.lastAction().timestamp(), contact.streak(),
        ContactSerializer.toBytes(contact), contact.profilePictureUrl());
  }

  public Friend(
      String username, String userId, byte friendshipStatus,
      String displayName, boolean isSelected, boolean isFlashUser,
      String facebookId, int rank, long lastActionTimestamp, int streak, byte[] omnistoreKey,
      String profilePictureUrl) {
    this.username = username;
    this.userId = userId;
    this.friendshipStatus = friendshipStatus;
    this.displayName = displayName;
    this.isSelected = isSelected;
    this.isFlashUser = isFlashUser;
    this.facebookId = facebookId;
    this.rank = rank;
    this.lastActionTimestamp = lastActionTimestamp;
    this.streak = streak;
    this.omnistoreKey = omnistoreKey;
    // Values that look like web URLs are not kept.
    if (Strings.isNullOrEmpty(profilePictureUrl) || profilePictureUrl.contains("http")) {
      this.profilePictureUrl = null;
    } else {
      this.profilePictureUrl = profilePictureUrl;
    }
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (other == null || !(other instanceof Friend)) {
      return false;
    }
    // The userId on this side must be non-null.
    return userId.equals(((Friend) other).userId);
  }

  @Override
  public int hashCode() {
    return userId.hashCode();
  }
}
