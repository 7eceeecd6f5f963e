// Written to the layout flatc generates for the sync protocol schema (see package-info).

package com.facebook.flash.omnistore.syncprotocol;

/**
 * The last thing that happened between the user and a contact: nothing yet, a message sent, or a
 * message received.
 */
public final class ActionType {
  private ActionType() { }
  public static final byte NONE = 0;
  public static final byte SENT = 1;
  public static final byte RECEIVED = 2;

  public static final String[] names = { "NONE", "SENT", "RECEIVED", };

  public static String name(int e) { return names[e]; }
}
