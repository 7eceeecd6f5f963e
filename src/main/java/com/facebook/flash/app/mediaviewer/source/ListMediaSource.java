/*
 * Hands out a fixed list as one batch. The first getMedia returns it and later calls return an
 * empty list; hasMore turns false once it is out. The list is copied when the source is built.
 */
package com.facebook.flash.app.mediaviewer.source;

import com.facebook.flash.app.data.model.ThreadMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A fixed list of media, handed out as one batch.
 */
public class ListMediaSource implements MediaSource {
  private final List<ThreadMessage> media;
  private boolean handedOut;

  public ListMediaSource(List<ThreadMessage> media) {
    this.media = new ArrayList<ThreadMessage>(media);
  }

  @Override
  public List<ThreadMessage> getMedia() {
    if (handedOut) {
      return Collections.emptyList();
    }
    handedOut = true;
    return media;
  }

  @Override
  public boolean isAtEnd(int position) {
    // With 3 items, position 2 is the end.
    return position >= media.size() - 1;
  }

  @Override
  public boolean hasMore() {
    return !handedOut;
  }
}
