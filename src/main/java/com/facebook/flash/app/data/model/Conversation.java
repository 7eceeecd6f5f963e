package com.facebook.flash.app.data.model;

import android.graphics.Bitmap;

import com.facebook.flash.app.data.MessageStatus;
import com.facebook.flash.omnistore.syncprotocol.Contact;
import com.facebook.flash.omnistore.syncprotocol.Message;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Ordering uses the last message's sort key, newest first, while equals and hashCode use only the
 * contact id, so two different conversations with equal times compare as 0.
 */
public class Conversation implements Comparable {

  /**
   * Creates a conversation with the given contact.
   */
  public Conversation(final Contact contact) {
    mContactId = contact.id();
    mDisplayName = contact.name();
    mFriendshipStatus = contact.friendshipStatus();
    mIsGroup = false;
  }

  /**
   * Creates a conversation from an id and a display name.
   * @param id Conversation ID.
   * @param displayName Conversation name.
   */
  public Conversation(final String id, final String displayName, final boolean isGroup) {
    mContactId = id;
    mDisplayName = displayName;
    mIsGroup = isGroup;
    // Conversations built from an id carry no contact, so their friendship status is always 0.
    mFriendshipStatus = 0;
  }

  /**
   * A TreeSet treats messages that ThreadMessage's ordering finds equal as duplicates, and last() gives
   * the greatest message under that ordering.
   */
  private final SortedSet<ThreadMessage> mMessages = new TreeSet<ThreadMessage>();
  // keep track of the latest time of the messages list
  private long mLatestTime;
  private final String mContactId;
  private final String mDisplayName;
  private final byte mFriendshipStatus;
  private final boolean mIsGroup;

  /**
   * Adds a message to a conversation, keeping the messages in sorted order.
   * @param message message to be added to the conversation
   */
  public final synchronized void addMessage(final ThreadMessage message) {
    long time = message.getTimestamp();
    // mLatestTime starts at 0 and is only ever raised, so timestamps at or below 0 never change it
    // and removals never lower it.
    if (time > mLatestTime) {
      mLatestTime = time;
    }

    // If an equal message is already present, the set keeps the old one and this call has no
    // effect; upsertMessage replaces it instead.
    mMessages.add(message);
  }

  /**
   * Returns the last message in the conversation.
   * @return Last message in the conversation, null if no messages.
   */
  public final synchronized ThreadMessage getLastMessage() {
    if (mMessages.isEmpty()) {
      return null;
    }

    return mMessages.last();
  }

  public final synchronized long getLastMessageTime() {
    // This uses getSortKey rather than getTimestamp. An empty conversation reports -1, so
    // compareByRecency places it after any conversation with a non-negative key.
    return hasMessages() ? getLastMessage().getSortKey() : -1;
  }

  public final String getContactId() {
    return mContactId;
  }

  public final String getDisplayName() {
    return mDisplayName;
  }

  public final byte getFriendshipStatus() {
    return mFriendshipStatus;
  }

  public final synchronized boolean hasMessages() {
    return !mMessages.isEmpty();
  }

  public final synchronized ImmutableList<ThreadMessage> getMessageList() {
    // This is a snapshot, so later adds and removals do not show in the returned list.
    return ImmutableList.copyOf(mMessages);
  }

  public final int getMessageCount() {
    return mMessages.size();
  }

  public final boolean isGroup() {
    return mIsGroup;
  }

  public final synchronized boolean hasVisibleMessages() {
    for (ThreadMessage message : mMessages) {
      if (isVisibleMessage(message)) {
        return true;
      }
    }
    return false;
  }

  public final synchronized int countVisibleMessages() {
    int unread = 0;
    for (ThreadMessage message : mMessages) {
      if (isVisibleMessage(message)) {
        unread++;
      }
    }
    return unread;
  }

  /**
   * When nothing is visible this falls back to every message, so the result is empty only for an
   * empty conversation. The result is a mutable ArrayList in one case and an ImmutableList in the
   * other.
   */
  public final synchronized List<ThreadMessage> getVisibleMessages() {
    List<ThreadMessage> messages = collectVisibleMessages();
    if (messages.isEmpty()) {
      messages = getMessageList();
    }
    return messages;
  }

  private synchronized List<ThreadMessage> collectVisibleMessages() {
    List<ThreadMessage> messages = new ArrayList<ThreadMessage>();
    for (ThreadMessage message : mMessages) {
      if (isVisibleMessage(message)) {
        messages.add(message);
      }
    }
    return messages;
  }

  /**
   * A message is visible unless its status is OPENED, FAILED or UPLOADING.
   */
  private static boolean isVisibleMessage(ThreadMessage message) {
    return message.getStatus() != MessageStatus.OPENED
           && message.getStatus() != MessageStatus.FAILED
           && message.getStatus() != MessageStatus.UPLOADING;
  }

  // Orders conversations with the most recent last message first.
  public final int compareByRecency(Conversation conversation2) {
    // The arguments are swapped to sort newest first. With times this=200 and other=100,
    // Long(100).compareTo(200) returns -1, so this conversation sorts first.
    return Long.valueOf(conversation2.getLastMessageTime())
        .compareTo(this.getLastMessageTime());
  }

  /**
   * Adds or updates a message to this conversation.
   * @param message Message to add/update.
   */
  public final synchronized void upsertMessage(Message message) {
    final ThreadMessage newMessage = new ThreadMessage(message, mContactId);
    // The old entry is removed first because TreeSet.add keeps an existing equal element. The
    // removal finds it only if ThreadMessage's ordering matches the new copy with the old one.
    mMessages.remove(newMessage);
    mMessages.add(newMessage);
  }

  public final synchronized void removeMessage(ThreadMessage message) {
    mMessages.remove(message);
  }

  public final synchronized int getTotalSize() {
    int totalSize = 0;
    for (final ThreadMessage message : mMessages) {
      totalSize += message.getSize();
    }
    return totalSize;
  }

  public final synchronized Bitmap getBitmapForMedia(final String mediaId) {
    // Only the first message whose media matches is used.
    for (final ThreadMessage message : mMessages) {
      if (message.getMessage().media().equals(mediaId)) {
        return message.getBitmap();
      }
    }
    return null;
  }

  @Override
  public int compareTo(Object anotherConversation) {
    return compareByRecency((Conversation) anotherConversation);
  }

  @Override
  public boolean equals(Object other) {
    if (!(other instanceof Conversation)) {
      return false;
    }

    Conversation conversation = (Conversation) other;
    return this.getContactId().equals(conversation.getContactId());
  }

  @Override
  public int hashCode() {
    return this.getContactId().hashCode();
  }

}
