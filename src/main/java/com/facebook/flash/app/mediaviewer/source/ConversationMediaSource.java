package com.facebook.flash.app.mediaviewer.source;

import com.facebook.flash.app.data.model.Conversation;
import com.facebook.flash.app.data.model.ThreadMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stories one after the other: each batch is the visible messages of the next conversation, so
 * the viewer goes on to the next friend's story when one ends.
 */
public class ConversationMediaSource implements MediaSource {
  private final List<Conversation> stories;
  private int next;
  private int handedOutCount;

  public ConversationMediaSource(List<Conversation> stories) {
    this.stories = new ArrayList<Conversation>(stories);
  }

  /**
   * The messages the viewer opens with: those of the first story, which getMedia hands out first.
   */
  public List<ThreadMessage> getMessages() {
    return stories.isEmpty()
        ? Collections.<ThreadMessage>emptyList()
        : stories.get(0).getVisibleMessages();
  }

  @Override
  public List<ThreadMessage> getMedia() {
    // A story whose messages all went away in the meantime is skipped.
    while (next < stories.size()) {
      List<ThreadMessage> messages = stories.get(next++).getVisibleMessages();
      if (!messages.isEmpty()) {
        handedOutCount += messages.size();
        return messages;
      }
    }
    return Collections.emptyList();
  }

  @Override
  public boolean isAtEnd(int position) {
    return position >= handedOutCount - 1;
  }

  @Override
  public boolean hasMore() {
    for (int i = next; i < stories.size(); i++) {
      if (stories.get(i).hasMessages()) {
        return true;
      }
    }
    return false;
  }
}
