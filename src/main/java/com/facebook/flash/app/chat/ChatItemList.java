package com.facebook.flash.app.chat;

import com.facebook.flash.app.chat.editgroup.ParticipantColors;
import com.facebook.flash.app.data.listener.Subscriber;
import com.facebook.flash.app.data.cache.FeedStore;
import com.facebook.flash.app.data.model.ChatThread;
import com.facebook.flash.app.data.model.GroupThreadItem;
import com.facebook.flash.app.data.MessageStatus;
import com.facebook.flash.app.data.model.ThreadMessage;
import com.facebook.flash.app.data.model.ChatParticipant;
import com.facebook.flash.service.network.NetworkState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * The list of all messages for a specific user.
 *
 * <p>This list maintains an ordered list of messages as they come in, including status changes to
 * existing messages. {@link #listener} is called for each item in the list that changes so that the
 * view layer can be changed.
 *
 * <p>Chat items which display a status message are added to the message list, but their positions
 * are not tracked.
 */
public final class ChatItemList implements Subscriber {
  private final ChatCallbacks listener;

  private final List<ChatItem> items = new ArrayList<ChatItem>();
  /**
   * Maps a message ID to that message's index in items, recorded when the item is added. Status,
   * header and sender items get no entry.
   */
  private final Map<String, Integer> positionById = new HashMap<String, Integer>();

  /** Whether this chat is a group chat or a one-to-one conversation. */
  private final boolean isGroup;
  /** Factory used to prepare chat items for this list. */
  private final ChatItemFactory itemFactory;
  /** List of the participants if this chat item list's thread is a group chat. */
  private List<ChatParticipant> participants;

  private final NetworkState networkState;
  /** Sorted copy of the thread's messages. */
  private final ArrayList<ThreadMessage> messages;

  public ChatItemList(
      NetworkState networkState,
      ChatThread thread,
      ChatCallbacks listener,
      ParticipantColors threadStore,
      FeedStore feedStore) {
    this.networkState = networkState;
    // Copied so that sorting leaves the thread's own list unchanged; ThreadMessage must be Comparable.
    this.messages = new ArrayList<ThreadMessage>(thread.getMessages());
    isGroup = thread.isGroup();
    Collections.sort(messages);
    this.listener = listener;
    if (isGroup) {
      // Group threads must hold a GroupThreadItem. participants stays null for one-to-one threads,
      // which turns off sender items.
      GroupThreadItem groupThreadItem = (GroupThreadItem) thread.getThreadItem();
      participants = groupThreadItem.getParticipants();
    }

    itemFactory = new ChatItemFactory(feedStore, threadStore, participants);
    buildItems();
  }

  public final int getItemCount() {
    return items.size();
  }

  public final ChatItem getItem(int position) {
    return items.get(position);
  }

  /**
   * The message must already have a position, because the Integer is unboxed for onItemChanged.
   */
  public final void notifyItemChanged(ChatItem item) {
    ThreadMessage message = item.getMessage();
    Integer integer = positionById.get(message.getId());
    listener.onItemChanged(integer);
  }

  /**
   * Inserts chat item in the messages list, bookkeeps the index, and reconciles whether the item
   * should show its timestamp. Also deactivates the previous item if it has the same sender.
   */
  private void insertItem(ChatItem item, ChatItem lastChatItem) {
    // Same sender: the previous item is deactivated. A different sender in a group: a sender item
    // is added first.
    if (lastChatItem != null && lastChatItem.getText().equals(item.getText())) {
      lastChatItem.deactivate();
    }
    // When the sender differs from the previous item's sender, show a sender item.
    else if (lastChatItem != null && needsDivider(item, lastChatItem)) {
      ChatItem senderItem = itemFactory.createSenderItem(item.getMessage());
      items.add(senderItem);
    }

    // Persisted messages get a timestamp item placed just before them.
    if (item.isPersisted()) {
      appendHeader(item.getMessage());
    }
    items.add(item);
    // Recorded after the add, so the stored index is the item's own.
    positionById.put(item.getId(), lastIndex());

    if (item.hasHeader()) {
      listener.onMessageAction(item.getMessage());
    }
  }

  /**
   * Messages that already have a position are ignored, as are types createItem does not know.
   */
  private void addMessage(ThreadMessage message) {
    logStatus(message);
    Integer index = positionById.get(message.getId());
    if (index == null) {
      ChatItem newChatItem = itemFactory.createItem(message);
      ChatItem lastChatItem = findLastBubble();
      if (newChatItem != null) {
        // On the same side as the last bubble, the trailing item is removed before the insert, and
        // that index is reported as changed.
        if (lastChatItem != null && !isDifferentType(lastChatItem.getMessage(), message)
            && items.get(lastIndex()) instanceof StatusMessageItem) {
          // Replace the trailing item with the new one.
          items.remove(lastIndex());
          insertItem(newChatItem, lastChatItem);

          listener.onItemChanged(lastIndex());
        } else {
          insertItem(newChatItem, lastChatItem);
          listener.onItemInserted(newChatItem.getMessage(), lastIndex());
        }
        appendStatus(message);

        // Type 4 messages get no status item, so there is no second insert to report.
        if (message.getType() != 4) {
          listener.onItemInserted(newChatItem.getMessage(), lastIndex());
        }

        if (lastChatItem != null) {
          notifyItemChanged(lastChatItem);
        }
      }
    }
  }

  private static void logStatus(ThreadMessage message) {
    message.getStatus().name();
  }

  private void onMessageChanged(ThreadMessage message) {
    logStatus(message);

    refreshMessage(message);
  }

  /**
   * Notifies the listener that the item of the given message changed, along with the status item
   * that follows it, if any.
   */
  private void refreshMessage(ThreadMessage message) {
    // Type 1 items skip their own change notification. A status item right after the message is
    // still refreshed.
    Integer position = positionById.get(message.getId());
    if (position != null) {
      int index = position.intValue();
      if (message.getType() != 1) {
        listener.onItemChanged(index);
      }

      int statusItemPosition = index + 1;
      if (statusItemPosition < getItemCount()) {
        ChatItem statusItem = items.get(statusItemPosition);
        if (statusItem instanceof StatusMessageItem) {
          listener.onItemChanged(statusItemPosition);
        }
      }
    }
  }

  /**
   * Opened messages are dropped in one-to-one chats only. A status item follows each change of
   * side and the last item. For example, messages self, self, other give self, self, status,
   * other, status (headers and sender items aside), with the first self item deactivated.
   */
  private void buildItems() {
    ChatItem lastChatItem = null;
    for (int index = 0; index < messages.size(); index++) {
      ThreadMessage message = messages.get(index);

      // Skip opened messages in one-to-one chats.
      if (!isGroup && message.getStatus() == MessageStatus.OPENED) {
        continue;
      }

      ChatItem item = itemFactory.createItem(message);
      if (item != null) {
        // Add status when there is a different party
        if (lastChatItem != null && isDifferentType(lastChatItem.getMessage(), message)) {
          appendStatus(lastChatItem.getMessage());
        }

        insertItem(item, lastChatItem);
        lastChatItem = item;
      }
    }

    // Append a status for the last message.
    if (lastChatItem != null) {
      appendStatus(lastChatItem.getMessage());
    }
  }

  private void appendStatus(ThreadMessage message) {
    // Type 4 messages never get a status item.
    if (message.getType() != 4) {
      items.add(ChatItemFactory.createStatusItem(message, networkState));
    }
  }

  /**
   * Scans back from the end, skipping status, header and sender items, to the last item of view
   * type 1 or 2. Returns null if there is none.
   */
  private ChatItem findLastBubble() {
    ListIterator<ChatItem> li = items.listIterator(getItemCount());
    ChatItem nextItem;
    while (li.hasPrevious()) {
      nextItem = li.previous();
      switch (nextItem.getViewType()) {
        case 1:
        case 2:
          return nextItem;
      }
    }

    return null;
  }

  private void appendHeader(ThreadMessage message) {
    items.add(ChatItemFactory.createHeaderItem(message));
  }

  private int lastIndex() {
    return items.size() - 1;
  }

  private boolean needsDivider(ChatItem item, ChatItem last) {
    // Always false in one-to-one chats, because participants is null there.
    return !item.isFromSelf()
        && participants != null
        && item.isGroupable()
        && !last.getText().equals(item.getText());
  }

  /** Returns true if the messages differ in whether they were sent by the user. */
  private static boolean isDifferentType(ThreadMessage m1, ThreadMessage m2) {
    return m1.isFromSelf() != m2.isFromSelf();
  }

  @Override
  public final void onUpdated(Object item) {
    onMessageChanged((ThreadMessage) item);
  }

  @Override
  public final void onRemoved(Object item) {
    // Removals leave the list unchanged.
    logStatus((ThreadMessage) item);
  }

  @Override
  public final void onAdded(Object item) {
    addMessage((ThreadMessage) item);
  }
}
