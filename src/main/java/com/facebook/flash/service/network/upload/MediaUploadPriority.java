package com.facebook.flash.service.network.upload;

/**
 * How urgently an upload should go out. A higher value goes first.
 */
public enum MediaUploadPriority {
  LOW(1),
  NORMAL(2),
  HIGH(3),
  VERY_HIGH(4);

  public final int value;

  MediaUploadPriority(int value) {
    this.value = value;
  }

  /** The priority stored under value; NORMAL for a value no priority has. */
  public static MediaUploadPriority fromValue(int value) {
    for (MediaUploadPriority priority : values()) {
      if (priority.value == value) {
        return priority;
      }
    }
    return NORMAL;
  }
}
