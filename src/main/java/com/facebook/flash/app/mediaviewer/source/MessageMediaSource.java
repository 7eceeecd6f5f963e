package com.facebook.flash.app.mediaviewer.source;

import com.facebook.flash.app.data.model.ThreadMessage;

import java.util.List;

/**
 * The chapters of a story picked in the stories list, played as one batch.
 */
public class MessageMediaSource extends ListMediaSource {

  public MessageMediaSource(List<ThreadMessage> chapters) {
    super(chapters);
  }
}
