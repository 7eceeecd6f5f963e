package com.facebook.flash.app.settings;

/**
 * A user this account has blocked, as blocked_users lists them: shown by name and username, and
 * unblocked by id.
 */
public final class BlockedUser extends BlockedUserItem {
  final String id;
  final String name;
  final String username;

  public BlockedUser(String id, String name, String username) {
    super(name, username);
    this.id = id;
    this.name = name;
    this.username = username;
  }
}
