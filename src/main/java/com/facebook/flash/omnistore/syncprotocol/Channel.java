// Written to the layout flatc generates for the sync protocol schema (see package-info).

package com.facebook.flash.omnistore.syncprotocol;

/**
 * Where a message is posted: straight to a user or group, to the sender's own story, or to a
 * public story channel. 2 is not used.
 */
public final class Channel {
  private Channel() { }
  public static final byte DIRECT = 0;
  public static final byte STORY = 1;
  public static final byte RESERVED = 2;
  public static final byte PUBLIC_STORY = 3;

  public static final String[] names = { "DIRECT", "STORY", "RESERVED", "PUBLIC_STORY", };

  public static String name(int e) { return names[e]; }
}
