// Written to the layout flatc generates for the sync protocol schema (see package-info).

package com.facebook.flash.omnistore.syncprotocol;

/**
 * How the signed-in user stands with a contact: not friends (a suggestion), added by the user
 * (a Flash user) or invited (not yet on Flash), added the user, mutual friends, or blocked.
 */
public final class FriendshipStatus {
  private FriendshipStatus() { }
  public static final byte NONE = 0;
  public static final byte ADDED = 1;
  public static final byte ADDED_ME = 2;
  public static final byte MUTUAL = 3;
  public static final byte INVITED = 4;
  public static final byte BLOCKED = 5;

  public static final String[] names = { "NONE", "ADDED", "ADDED_ME", "MUTUAL", "INVITED", "BLOCKED", };

  public static String name(int e) { return names[e]; }
}
