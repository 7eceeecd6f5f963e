package com.facebook.flash.service.network.download;

/**
 * How urgently a download is wanted. A higher value runs first. Only one download at a time may
 * be VERY_HIGH: the one on screen.
 */
public enum MediaDownloadPriority {
  LOW(1),
  NORMAL(2),
  HIGH(3),
  VERY_HIGH(4);

  public final int value;

  MediaDownloadPriority(int value) {
    this.value = value;
  }

  /** The priority stored under value; NORMAL for a value no priority has. */
  public static MediaDownloadPriority fromValue(int value) {
    for (MediaDownloadPriority priority : values()) {
      if (priority.value == value) {
        return priority;
      }
    }
    return NORMAL;
  }
}
