package com.facebook.flash.app.mediaviewer;

import com.facebook.flash.app.data.model.Message2;

import org.a.a.b_2;
import org.a.a.k;

/**
 * Pairs a message with a stamp taken when the entry is built. isWithinLastDay compares that stamp
 * with one taken at call time.
 */
final class TimedMedia {
  private Message2 media;
  private b_2 createdAt;

  public TimedMedia(Message2 media) {
    this.media = media;
    createdAt = b_2.B_();
    media.getTimestamp();
  }

  public final boolean isWithinLastDay() {
    b_2 createDate = createdAt;
    b_2 now = b_2.B_();
    k duration = new k(createDate, now);
    k hours = k.b(1L);
    return duration.b(hours);
  }

  public final Message2 getMedia() {
    return media;
  }
}
