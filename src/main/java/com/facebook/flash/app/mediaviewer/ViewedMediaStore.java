/*
 * Per-sender record of viewed messages, kept as a map from sender id to MediaBucket.
 * FragmentMediaListener adds each started item unless mode is 3. Reads return only items added
 * within the last day, and remove and clear drop whole senders.
 */
package com.facebook.flash.app.mediaviewer;

import com.facebook.flash.app.data.model.ThreadMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Singleton;

@Singleton
public class ViewedMediaStore {
  /**
   * The HashMap is not synchronized, yet one store is shared under Singleton scope, so callers
   * touching it from several threads need to coordinate among themselves.
   */
  private final Map<String, MediaBucket> mediaMap;

  public ViewedMediaStore() {
    mediaMap = new HashMap<String, MediaBucket>();
  }

  public final void add(ThreadMessage message) {
    String sender = message.getSenderId();
    MediaBucket bucket = mediaMap.get(sender);
    if (bucket == null) {
      bucket = new MediaBucket();
    }
    bucket.add(message);
    // The put is repeated even for an existing bucket; it leaves the same bucket in place.
    mediaMap.put(sender, bucket);
  }

  public final List<ThreadMessage> getMedia(String sender) {
    MediaBucket bucket = mediaMap.get(sender);
    List<ThreadMessage> ret;
    // An unknown sender gets a fresh empty list rather than null.
    if (bucket == null) {
      ret = new ArrayList<ThreadMessage>();
    } else {
      ret = bucket.getMedia();
    }
    return ret;
  }

  public final boolean hasMedia(String sender) {
    // True once any message from the sender was added, even if all of them have since expired and
    // getMedia would return an empty list.
    return (mediaMap.get(sender) != null);
  }

  public final void remove(String sender) {
    mediaMap.remove(sender);
  }

  public final void clear() {
    mediaMap.clear();
  }

  public final boolean contains(ThreadMessage snap) {
      List<ThreadMessage> mediaList = getMedia(snap.getSenderId());
    // Matching uses ThreadMessage.equals over the sender's unexpired items, so a message added
    // more than a day ago is reported as absent.
    return mediaList.contains(snap);
  }
}
