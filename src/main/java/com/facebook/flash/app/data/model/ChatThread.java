package com.facebook.flash.app.data.model;

import com.facebook.flash.omnistore.serialization.ContactSerializer;
import com.facebook.flash.omnistore.syncprotocol.Contact;
import com.facebook.flash.omnistore.syncprotocol.Group;
import com.facebook.flash.omnistore.syncprotocol.LastAction;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * A chat thread of the signed-in user with one contact or with a group: its messages, oldest
 * first, who is typing in it, and the local record of what the user last did in it.
 */
public class ChatThread {

  private Contact contact;
  private CachedGroup group;
  private final String selfId;
  private ItemRecord itemRecord;
  private final Map<String, ThreadMessage> messagesById = new LinkedHashMap<String, ThreadMessage>();
  private final TreeSet<ThreadMessage> messages = new TreeSet<ThreadMessage>();
  private final List<ChatParticipant> typing = new ArrayList<ChatParticipant>();

  /** A one-to-one thread with the contact; record may be null. */
  public ChatThread(final Contact contact, final ItemRecord record) {
    this.contact = contact;
    this.selfId = null;
    this.itemRecord = record;
  }

  /** A group thread as seen by selfId; record may be null. */
  public ChatThread(final Group group, final ItemRecord record, final String selfId) {
    this.group = new CachedGroup(group);
    this.selfId = selfId;
    this.itemRecord = record;
  }

  // --- what the thread is with ---

  public final synchronized String getId() {
    return isGroup() ? group.getId() : contact.id();
  }

  public final String getThreadId() {
    return getId();
  }

  public final boolean isGroup() {
    return group != null;
  }

  public final boolean isOneToOne() {
    return !isGroup();
  }

  /** Threads are built from the sync store's contacts and groups. */
  public final boolean isOmnistoreThread() {
    return true;
  }

  public final synchronized ThreadItem getThreadItem() {
    return isGroup()
        ? new GroupThreadItem(group, selfId)
        : new ContactThreadItem(contact);
  }

  /** The contact's name (or username), or the group's title (or its members' names). */
  public final String getName() {
    return getThreadItem().getName();
  }

  public final String getDisplayName() {
    final String name = getName();
    return Strings.isNullOrEmpty(name) ? getId() : name;
  }

  /** The counterpart, as the inbox reads it; for a group, the group's id with status 0. */
  public final synchronized com.facebook.flash.app.data.model.Contact getContact() {
    return isGroup()
        ? com.facebook.flash.app.data.model.Contact.forGroup(group.getId())
        : new com.facebook.flash.app.data.model.Contact(contact);
  }

  /** The contact, or the group's members other than the user. */
  public final List<ChatParticipant> getParticipants() {
    return getThreadItem().getParticipants();
  }

  public final synchronized void updateContact(final Contact updated) {
    contact = updated;
  }

  public final synchronized void updateGroup(final Group updated) {
    group = new CachedGroup(updated);
  }

  // --- emoji ---

  /** The contact's own emoji codes (its streak); none for a group. */
  public final synchronized byte[] getEmojiCodes() {
    return isGroup() ? new byte[0] : ContactSerializer.serialize(contact);
  }

  /** The contact's streak; 0 for a group. */
  public final synchronized int getEmojiType() {
    return isGroup() ? 0 : contact.streak();
  }

  // --- messages ---

  /** Adds the message, or replaces the one with the same id. */
  public final synchronized void addMessage(final ThreadMessage message) {
    final ThreadMessage old = messagesById.put(message.getId(), message);
    if (old != null) {
      messages.remove(old);
    }
    messages.add(message);
  }

  public final synchronized ThreadMessage getMessage(final String id) {
    return messagesById.get(id);
  }

  /** The messages, oldest first. */
  public final synchronized ImmutableList<ThreadMessage> getMessages() {
    return ImmutableList.copyOf(messages);
  }

  public final synchronized boolean hasMessages() {
    return !messages.isEmpty();
  }

  /** When the last message was sent; 0 without messages. */
  public final synchronized long getLastMessageTime() {
    return messages.isEmpty() ? 0 : messages.last().getTimestamp();
  }

  // --- activity ---

  public final synchronized void setItemRecord(final ItemRecord record) {
    itemRecord = record;
  }

  /**
   * The last thing that happened: the last message (sent by the user, type 1, or received, type
   * 2); without messages, the contact's last action; else the local record.
   */
  public final synchronized ThreadAction getLastAction() {
    if (!messages.isEmpty()) {
      final ThreadMessage last = messages.last();
      return new ThreadAction(last.isFromSelf() ? (byte) 1 : (byte) 2, last.getType(),
          last.getTimestamp());
    }
    if (!isGroup()) {
      final LastAction action = contact.lastAction();
      if (action != null) {
        return new ThreadAction(action.type(), action.contentType(), action.timestamp());
      }
    }
    if (itemRecord != null) {
      return new ThreadAction(itemRecord.getType(), (byte) 0, itemRecord.getTimestamp());
    }
    return new ThreadAction((byte) 0, (byte) 0, 0);
  }

  /** The latest of the last message, the contact's last action and the local record. */
  public final synchronized long getLastActivityTime() {
    long time = getLastMessageTime();
    if (!isGroup() && contact.lastAction() != null) {
      time = Math.max(time, contact.lastAction().timestamp());
    }
    if (itemRecord != null) {
      time = Math.max(time, itemRecord.getTimestamp());
    }
    return time;
  }

  /** The time the thread sorts by: its last activity, or the record's sort time when later. */
  public final synchronized long getTimestamp() {
    long time = getLastActivityTime();
    if (itemRecord != null) {
      time = Math.max(time, itemRecord.getSortTimestamp());
    }
    return time;
  }

  /** Shown in the lists once something happened in it: a message, or a local record. */
  public final synchronized boolean isVisible() {
    return !messages.isEmpty() || itemRecord != null;
  }

  /** Newest activity first; threads with the same time by id. */
  public final int compareWith(final ChatThread other) {
    final int byTime = Long.compare(other.getTimestamp(), getTimestamp());
    return byTime != 0 ? byTime : getId().compareTo(other.getId());
  }

  // --- typing ---

  public final synchronized void addTypingUser(final ChatParticipant participant) {
    if (!typing.contains(participant)) {
      typing.add(participant);
    }
  }

  public final synchronized void removeTypingUser(final ChatParticipant participant) {
    typing.remove(participant);
  }

  /** Who is typing in the thread now. */
  public final synchronized List<ChatParticipant> getTypingParticipants() {
    return ImmutableList.copyOf(typing);
  }

  public final List<ChatParticipant> getPresence() {
    return getTypingParticipants();
  }
}
