package com.facebook.flash.app.event;

import com.facebook.flash.app.data.model.ThreadMessage;
import com.facebook.flash.app.data.model.MessageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Threads were (re)loaded, for the prefetcher: the messages of each thread, one list per thread,
 * as the prefetcher's MessageModels. type 0 is the stories.
 */
public final class MessageLoaderThreadEvent {

  public final int type;
  public final List<List<MessageModel>> messageLists;

  public MessageLoaderThreadEvent(final int type, final List<? extends List<ThreadMessage>> threads) {
    this.type = type;
    final List<List<MessageModel>> lists = new ArrayList<List<MessageModel>>(threads.size());
    for (final List<ThreadMessage> thread : threads) {
      final List<MessageModel> models = new ArrayList<MessageModel>(thread.size());
      for (final ThreadMessage message : thread) {
        models.add(new MessageModel(message.getMessage(), message.getViewerId()));
      }
      lists.add(models);
    }
    this.messageLists = lists;
  }
}
