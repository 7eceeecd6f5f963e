package com.facebook.flash.app.data.model;

/**
 * A thread's counterpart as the inbox rows read it: its id and how the user stands with it. For a
 * one-to-one thread it is the synced contact; a group thread's has the group's id, no user and
 * status 0.
 */
public class Contact {

  private final String id;
  private final byte status;
  private final com.facebook.flash.omnistore.syncprotocol.Contact user;

  public Contact(final com.facebook.flash.omnistore.syncprotocol.Contact user) {
    this.id = user.id();
    this.status = user.friendshipStatus();
    this.user = user;
  }

  private Contact(final String groupId) {
    this.id = groupId;
    this.status = 0;
    this.user = null;
  }

  static Contact forGroup(final String groupId) {
    return new Contact(groupId);
  }

  /** The synced contact; null for a group. */
  public final com.facebook.flash.omnistore.syncprotocol.Contact getUser() {
    return user;
  }

  public final String getId() {
    return id;
  }

  public final String getUserId() {
    return id;
  }

  /** The friendship status (syncprotocol.FriendshipStatus). */
  public final byte getStatus() {
    return status;
  }
}
