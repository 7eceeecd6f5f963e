package com.facebook.flash.common;

/**
 * Photo or video. value is what screens pass in their arguments and log; name, label and
 * loggingName are the analytics names; type is the message type a media message of this kind is
 * sent as.
 */
public enum MediaType {
  PHOTO("photo", "photo", (byte) 2),
  VIDEO("video", "video", (byte) 3);

  public final String name;
  public final String label;
  public final String loggingName;
  public final String value;
  public final byte type;

  MediaType(final String name, final String value, final byte type) {
    this.name = name;
    this.label = name;
    this.loggingName = name;
    this.value = value;
    this.type = type;
  }

  public static MediaType fromValue(final String value) {
    for (final MediaType mediaType : values()) {
      if (mediaType.value.equals(value)) {
        return mediaType;
      }
    }
    throw new IllegalArgumentException("Unknown media type: " + value);
  }

  /** The kind of a media message from its type: 2 photo, 3 video. */
  public static MediaType fromValue(final byte messageType) {
    for (final MediaType mediaType : values()) {
      if (mediaType.type == messageType) {
        return mediaType;
      }
    }
    throw new IllegalArgumentException("Not a media message type: " + messageType);
  }
}
