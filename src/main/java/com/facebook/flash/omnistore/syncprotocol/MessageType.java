// Written to the layout flatc generates for the sync protocol schema (see package-info).

package com.facebook.flash.omnistore.syncprotocol;

/**
 * What a message carries: text, a photo, a video, or a line the app writes itself (system).
 */
public final class MessageType {
  private MessageType() { }
  public static final byte UNKNOWN = 0;
  public static final byte TEXT = 1;
  public static final byte PHOTO = 2;
  public static final byte VIDEO = 3;
  public static final byte SYSTEM = 4;

  public static final String[] names = { "UNKNOWN", "TEXT", "PHOTO", "VIDEO", "SYSTEM", };

  public static String name(int e) { return names[e]; }
}
