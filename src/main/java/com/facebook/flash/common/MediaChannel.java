/*
 * Lists media channels, each with a name and a numeric code, and converts arrays of channels to
 * and from comma-separated names.
 */
package com.facebook.flash.common;

import com.google.common.base.Preconditions;

public enum MediaChannel {

  ASSET("ASSET", 10302),

  /**
   * Codes are not unique: STORY and PUBLIC_STORY carry the same value.
   */
  STORY("STORY", 10499),

  PUBLIC_STORY("PUBLIC_STORY", 10499),

  MESSAGE("MESSAGE", 10500);
  public final String channelName;
  public final int channelCode;

  private MediaChannel(final String channelName, final int channelCode) {
    this.channelName = channelName;
    this.channelCode = channelCode;
  }

  /**
   * Joins names with commas and no spaces, so ASSET and MESSAGE give "ASSET,MESSAGE"; a null or
   * empty array throws IllegalArgumentException.
   */
  public static String formatChannels(final MediaChannel... channels) {
    Preconditions.checkArgument(channels != null && channels.length > 0, "Channels null or empty");
    final StringBuilder sb = new StringBuilder();
    for (int i = 0, size = channels.length; i < size; i++) {
      if (i > 0) {
        sb.append(",");
      }
      sb.append(channels[i].channelName);
    }
    return sb.toString();
  }

  /**
   * Round-trips with formatChannels because each channelName equals its constant's name. An
   * unknown or space-padded part, including the empty string from "", makes valueOf throw
   * IllegalArgumentException.
   */
  public static MediaChannel[] parseChannels(final String channels) {
    final String[] parts = channels.split(",");
    final MediaChannel[] parsedChannels = new MediaChannel[parts.length];
    for (int i = 0; i < parsedChannels.length; i++) {
      parsedChannels[i] = MediaChannel.valueOf(parts[i]);
    }
    return parsedChannels;
  }
}
