package com.facebook.flash.app.mediaviewer.source;

import com.facebook.flash.app.data.model.ThreadMessage;

import java.util.List;

/**
 * What the fullscreen viewer plays, handed out in batches: the first batch fills the pager, and
 * each later one is appended when the pager reaches the end of what it holds.
 */
public interface MediaSource {

  /**
   * The next batch; an empty list once everything was handed out.
   */
  List<ThreadMessage> getMedia();

  /**
   * Whether the pager position is the last item handed out so far.
   */
  boolean isAtEnd(int position);

  /**
   * Whether another batch is left.
   */
  boolean hasMore();
}
