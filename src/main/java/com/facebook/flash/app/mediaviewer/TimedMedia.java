/*
 * Pairs a message with the time it was wrapped, so MediaBucket can drop items more than a day old.
 * The age is measured from construction, not from the message's own timestamp.
 */
package com.facebook.flash.app.mediaviewer;

import com.facebook.flash.app.data.model.ThreadMessage;

import org.joda.time.DateTime;
import org.joda.time.Duration;

final class TimedMedia {
  private ThreadMessage media;
  private DateTime createdAt;

  public TimedMedia(ThreadMessage media) {
    this.media = media;
    // Taken when the message is added to a bucket, so it records when the item was viewed here,
    // not when it was sent.
    createdAt = DateTime.now();
    media.getTimestamp();
  }

  public final boolean isWithinLastDay() {
    DateTime createDate = createdAt;
    DateTime now = DateTime.now();
    Duration duration = new Duration(createDate, now);
    Duration hours = Duration.standardDays(1L);
    // Strictly shorter: an item exactly 24 hours old counts as expired. For example, an item added
    // 23 hours ago returns true, and one added 25 hours ago returns false.
    return duration.isShorterThan(hours);
  }

  public final ThreadMessage getMedia() {
    return media;
  }
}
