/*
 * Holds the viewed messages of one sender, each stamped with the moment it was added. getMedia
 * returns only those added less than a day ago.
 */
package com.facebook.flash.app.mediaviewer;

import com.facebook.flash.app.data.model.ThreadMessage;

import java.util.ArrayList;
import java.util.List;

final class MediaBucket {
  /**
   * Entries are never removed here, so expired items stay in the list and are only filtered when
   * read.
   */
  List<TimedMedia> entries;

  MediaBucket() {
    entries = new ArrayList<TimedMedia>();
  }

  public final void add(ThreadMessage snap) {
    TimedMedia item = new TimedMedia(snap);
    entries.add(item);
  }

  public final List<ThreadMessage> getMedia() {
    // The list is presized to the full count, even though filtering may return fewer items.
    List<ThreadMessage> ret = new ArrayList<ThreadMessage>(entries.size());
    for (TimedMedia item : entries) {
      if (item.isWithinLastDay()) {
        ret.add(item.getMedia());
      }
    }
    return ret;
  }
}
