/*
 * Keeps an in-memory map of chat threads, one per contact that isBlocked rejects not and per group
 * that passes isActiveGroup, each holding the stored messages sent from or to it, and keeps that
 * map current from store callbacks that then notify a single StoryListener. The first getThreads
 * call builds the map from snapshots of the contact, group, message and event sources and only
 * then registers for their callbacks; reload unregisters, rebuilds and re-registers.
 * Message-opened events are queued per message id so they reach a message whether they arrive
 * before or after it is built. Typing events are timestamped per thread and expired by a
 * background timer after 3000 ms, and the timer thread and the synchronized methods share this
 * object's lock.
 */
package com.facebook.flash.app.data.cache;

import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.app.data.LocalItemCache;
import com.facebook.flash.app.data.listener.ChannelSource;
import com.facebook.flash.app.data.callback.ContactMessageListener;
import com.facebook.flash.app.data.listener.GroupListener;
import com.facebook.flash.app.data.listener.StoryListener;
import com.facebook.flash.app.data.model.ChatThread;
import com.facebook.flash.app.data.model.ThreadMessage;
import com.facebook.flash.app.data.model.ChatParticipant;
import com.facebook.flash.app.data.model.event.CustomEventFactory;
import com.facebook.flash.app.data.model.event.CustomEventWrapper;
import com.facebook.flash.app.data.model.event.CustomEventWrapper.FlashCustomEventType;
import com.facebook.flash.app.data.model.event.CustomEvents;
import com.facebook.flash.app.data.model.event.CustomEvents.TypingEvent;
import com.facebook.flash.app.data.model.event.MessageOpenedEventWrapper;
import com.facebook.flash.app.data.MessageStatus;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.omnistore.module.EventStore;
import com.facebook.flash.omnistore.module.MessageStore;
import com.facebook.flash.omnistore.syncprotocol.Contact;
import com.facebook.flash.omnistore.syncprotocol.Event;
import com.facebook.flash.omnistore.syncprotocol.Group;
import com.facebook.flash.omnistore.syncprotocol.Message;
import com.facebook.flash.omnistore.syncprotocol.MessageOpenedEvent;
import com.facebook.flash.omnistore.serialization.ContactSerializer;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Singleton;

/**
 * This is the bridge between the omnistore data and the UI data. This maintains
 * a set of ChatThreads, built from the contacts, groups and messages in
 * omnistore. This manager listens to omnistore and when data arrives, updates
 * these chat threads for consumption by the UI.
 * 
 * Note: blocked contacts and inactive groups get no chat thread.
 */
@Singleton
public class ChatThreadManager implements ContactMessageListener,
    GroupListener, ChannelSource<Event> {
  // the map of chatThreads maintained by this object, keyed by thread id.
  private final Map<String, ChatThread> threads = new HashMap<String, ChatThread>();
  /**
   * Index of every ThreadMessage built here, keyed by message id, so removal and opened events
   * reach a message without knowing its thread; entries are dropped only when reload clears the
   * map.
   */
  private final Map<String, ThreadMessage> messagesById = new HashMap<String, ThreadMessage>();

  /**
   * Opened events by message id, kept even after they attach, so a ThreadMessage created later by
   * rebuildThreads can pick them up; only rebuildThreads clears it.
   */
  private final Map<String, List<MessageOpenedEventWrapper>> pendingOpenEvents =
      new HashMap<String, List<MessageOpenedEventWrapper>>();

  /**
   * Per thread id, each TypingEvent seen with the clock time it last arrived; a repeat of an equal
   * event overwrites the time, and clearTypingEvent compares against it to ignore stale expiry
   * tasks.
   */
  private final Map<String, Map<CustomEvents.TypingEvent, Long>> typingEvents =
      new HashMap<String, Map<CustomEvents.TypingEvent, Long>>();

  /**
   * Daemon timer (constructor argument true), so pending expiry tasks do not keep the process
   * alive; its tasks run on the timer thread, which is why clearTypingEvent is synchronized.
   */
  private final Timer typingTimer = new Timer(true);

  private StoryListener listener;
  /**
   * Set on the first getThreads call so the build and the listener registration happen once.
   */
  private boolean initialized;

  private final com.facebook.common.time.Clock clock;
  private final FlashEventLogger analytics;
  private final AccountManager session;
  private final CustomEventFactory customEventFactory;
  private final EventStore typingNotifier;
  private final LocalItemCache profiles;
  private final MessageStore outgoingQueue;
  private final MessageCache messageSource;
  private final AccountStore contactSource;
  private final GroupCache groupSource;
  private final CacheStore eventSource;

  /**
   * Stores collaborators only; no data is loaded and no listener registered until getThreads is
   * first called.
   */
  public ChatThreadManager(
          com.facebook.common.time.Clock clock,
          MessageStore outgoingQueue,
          AccountManager session,
          FlashEventLogger analytics,
          EventStore typingNotifier,
          LocalItemCache profiles,
          MessageCache messageSource,
          AccountStore contactSource,
          GroupCache groupSource,
          CacheStore eventSource,
          CustomEventFactory customEventFactory) {
    this.clock = clock;
    this.outgoingQueue = outgoingQueue;
    this.session = session;
    this.analytics = analytics;
    this.typingNotifier = typingNotifier;
    this.profiles = profiles;
    this.messageSource = messageSource;
    this.contactSource = contactSource;
    this.groupSource = groupSource;
    this.eventSource = eventSource;
    this.customEventFactory = customEventFactory;
  }

  public ChatThreadManager(
          com.facebook.common.time.Clock clock,
          MessageStore outgoingQueue,
          AccountManager session,
          FlashEventLogger analytics,
          EventStore typingNotifier,
          LocalItemCache profiles,
          MessageCache messageSource,
          AccountStore contactSource,
          GroupCache groupSource,
          CacheStore eventSource,
          CustomEventFactory customEventFactory,
          byte marker) {
    this(clock, outgoingQueue, session, analytics, typingNotifier, profiles,
        messageSource, contactSource, groupSource, eventSource, customEventFactory);
  }

  /**
   * @return a map from thread id to thread
   */
  public final synchronized ImmutableMap<String, ChatThread> getThreads() {
    // The build happens before the listeners are registered; later calls skip both and only return
    // a copy.
    if (!initialized) {
      initialized = true;
      rebuildThreads();
      messageSource.addListener(this);
      contactSource.addListener(this);
      groupSource.addListener(this);
      eventSource.addListener(this);
    }
    // A snapshot copy, so callers iterating it are unaffected by later callback changes to
    // threads.
    return ImmutableMap.copyOf(threads);
  }

  /**
   * Rebuild ChatThreads from the local omnistore.
   * 
   * @return a map from {@link ChatThread#getId()} to the
   *         {@link ChatThread}.
   */
  public final synchronized ImmutableMap<String, ChatThread> reload() {
    // Unregistering first keeps store callbacks from changing the maps mid-rebuild; the finally
    // block re-registers even if rebuilding throws.
    messageSource.removeListener(this);
    contactSource.removeListener(this);
    groupSource.removeListener(this);
    eventSource.removeListener(this);

    // Cleared first so that opened events replayed during the rebuild only queue in
    // pendingOpenEvents and then attach to the new ThreadMessage objects, not the discarded ones.
    messagesById.clear();

    try {
      rebuildThreads();
    } finally {
      messageSource.addListener(this);
      contactSource.addListener(this);
      groupSource.addListener(this);
      eventSource.addListener(this);
    }

    return ImmutableMap.copyOf(threads);
  }

  /**
   * Order matters: threads exist before messages are attached, and opened events are queued before
   * messages are created, so each new ThreadMessage can pull its events from pendingOpenEvents.
   */
  private void rebuildThreads() {
    ImmutableList<Contact> contacts = contactSource.getContacts();
    ImmutableList<Message> messages = messageSource.getMessages();
    ImmutableList<Group> groups = groupSource.getGroups();
    ImmutableList<MessageOpenedEvent> events = eventSource.getEvents();

    // The event snapshot was taken above, before the event source is cleared here.
    pendingOpenEvents.clear();
    eventSource.clear();

    typingEvents.clear();
    threads.clear();

    for (int i = 0, len = contacts.size(); i < len; i++) {
      Contact contact = contacts.get(i);
      if (isBlocked(contact)) {
        continue;
      }

      ChatThread thread = new ChatThread(contact, profiles.getItem(contact.id()));
      threads.put(contact.id(), thread);
    }

    for (int i = 0, len = groups.size(); i < len; i++) {
      Group group = groups.get(i);
      if (!isActiveGroup(group)) {
        continue;
      }
      ChatThread thread =
          new ChatThread(group, profiles.getItem(group.id()), session.getUserId());
      threads.put(group.id(), thread);
    }

    // messagesById is empty at this point on both the first build and after reload, so this replay
    // only queues events.
    for (int i = 0, len = events.size(); i < len; i++) {
      onMessageOpened(events.get(i));
    }

    for (int i = 0, len = messages.size(); i < len; i++) {
      Message message = messages.get(i);

      // Only channel 0 becomes thread messages, the same channel getChannels reports.
      if (message.channel() != 0) {
        continue;
      }

      ThreadMessage msg = new ThreadMessage(message, session.getUserId());

      List<MessageOpenedEventWrapper> events2 =
          pendingOpenEvents.get(msg.getMessageId());

      if (events2 != null) {
        for (MessageOpenedEventWrapper event : events2) {
          msg.addOpenedEvent(event);
        }
      }

      String threadId = msg.getThreadId();
      ChatThread thread = threads.get(threadId);
      // A message whose thread id has no thread is not attached, but is still indexed below.
      if (thread != null) {
        thread.addMessage(msg);
      }

      messagesById.put(msg.getId(), msg);
    }
  }

  /**
   * Deletes the message from the outgoing store: a FAILED message is removed by id through the
   * synchronous call, any other status through the asynchronous call given the whole Message.
   */
  public final void onMessageStatus(ThreadMessage message) {
    MessageStatus status = message.getStatus();
    if (status == MessageStatus.FAILED) {
      // Force delete the failed message.
      outgoingQueue.deleteMessage(message.getId());
    } else {
      outgoingQueue.deleteMessageAsync(message.getMessage());
    }
  }

  private static boolean isBlocked(Contact contact) {
    return contact.friendshipStatus() == 5;
  }

  public final ChatThread getThread(String threadId) {
    return threads.get(threadId);
  }

  public final void setListener(StoryListener listener) {
    this.listener = listener;
  }

  @Override
  public final byte[] getChannels() {
    // Only channel 0 is reported, matching the filter in rebuildThreads.
    return new byte[] { 0 };
  }

  @Override
  public final void onMessageAdded(Message message) {
    // threadIdFor resolves the thread from the current user id and the message; a message with no
    // matching thread is dropped and not indexed.
    ChatThread thread = getThread(ThreadMessage.threadIdFor(session.getUserId(), message));
    if (thread == null) {
      message.id();
      return;
    }

    String threadId = thread.getId();

    ThreadMessage msg = new ThreadMessage(message, session.getUserId());
    thread.addMessage(msg);
    messagesById.put(msg.getId(), msg);

    threads.put(threadId, thread);

    if (listener != null) {
      listener.onStoryUpdated(thread);
      listener.onItemAdded(thread, msg);
    }
  }

  @Override
  public final void onMessageUpdated(Message message) {
    ChatThread thread = getThread(ThreadMessage.threadIdFor(session.getUserId(), message));
    if (thread == null) {
      return;
    }

    // Lookup goes through the thread, so an update for a message the thread does not hold is
    // ignored.
    ThreadMessage msg = thread.getMessage(message.id());

    if (msg == null) {
      return;
    }

    msg.update(message);

    if (listener != null) {
      listener.onStoryUpdated(thread);
      listener.onItemChanged(thread, msg);
    }
  }

  @Override
  public final void onMessageRemoved(Message message) {
    ChatThread thread = getThread(ThreadMessage.threadIdFor(session.getUserId(), message));
    if (thread == null) {
      return;
    }

    ThreadMessage msg = messagesById.get(message.id());

    if (msg == null) {
      return;
    }

    // The message is updated in place and the listener told of its removal; it stays in the thread
    // and in messagesById.
    msg.update(message);

    if (listener != null) {
      listener.onItemRemoved(thread, msg);
    }
  }

  @Override
  public final void onContactAdded(Contact contact) {
    // A blocked contact never gets a thread; for an existing thread only onStoryUpdated fires.
    if (isBlocked(contact)) {
      return;
    }

    contact.username();
    ChatThread thread = threads.get(contact.id());

    if (thread == null) {
      // A thread created from a callback gets a null profile item, unlike rebuildThreads, which
      // fetches one from profiles; its history comes from scanning every stored message sent from
      // or to the contact id.
      thread = new ChatThread(contact, null);

      ImmutableList<Message> messages = messageSource.getMessages();
      for (int i = 0, len = messages.size(); i < len; i++) {
        Message message = messages.get(i);

        if (message.from().equals(thread.getId())
            || message.to().equals(thread.getId())) {
          ThreadMessage msg = new ThreadMessage(message, session.getUserId());
          thread.addMessage(msg);
          messagesById.put(msg.getId(), msg);
        }
      }

      threads.put(contact.id(), thread);

      if (listener != null) {
        listener.onStoryAdded(thread);
      }
    } else if (listener != null) {
      listener.onStoryUpdated(thread);
    }
  }

  @Override
  public final void onContactRemoved(Contact contact) {
    // We delete threads with deleted contacts.
    ChatThread thread = threads.remove(contact.id());

    // threads.remove returns null when there was no thread, and the listener then receives null.
    if (listener != null) {
      listener.onStoryRemoved(thread);
    }
  }

  @Override
  public final void onContactUpdated(Contact contact) {
    // A blocked contact returns early, so a thread that already exists for it is left in place
    // rather than removed.
    if (isBlocked(contact)) {
      return;
    }

    contact.username();
    ChatThread thread = threads.get(contact.id());

    if (thread == null) {
      // An unknown contact that is not blocked is handled as an add, which builds the thread with
      // its message history.
      onContactAdded(contact);
    } else {
      thread.updateContact(contact);
      if (listener != null) {
        listener.onStoryUpdated(thread);
      }
    }
  }

  @Override
  public final void onGroupAdded(Group group) {
    if (!isActiveGroup(group)) {
      return;
    }

    group.title();
    ChatThread thread = threads.get(group.id());

    if (thread == null) {
      // Same path as onContactAdded, using the group constructor that also takes the current user
      // id.
      thread = new ChatThread(group, null, session.getUserId());
      ImmutableList<Message> messages = messageSource.getMessages();
      for (int i = 0, len = messages.size(); i < len; i++) {
        Message message = messages.get(i);

        if (message.from().equals(thread.getId())
            || message.to().equals(thread.getId())) {
          ThreadMessage msg = new ThreadMessage(message, session.getUserId());
          thread.addMessage(msg);
          messagesById.put(msg.getId(), msg);
        }
      }

      threads.put(group.id(), thread);

      if (listener != null) {
        listener.onStoryAdded(thread);
      }
    } else if (listener != null) {
      listener.onStoryUpdated(thread);
    }
  }

  @Override
  public final void onGroupRemoved(Group group) {
    ChatThread thread = threads.remove(group.id());

    if (listener != null) {
      listener.onStoryRemoved(thread);
    }
  }

  @Override
  public final void onGroupUpdated(Group group) {
    // An inactive group returns early, so a thread it already has stays.
    if (!isActiveGroup(group)) {
      return;
    }

    group.title();
    ChatThread thread = threads.get(group.id());

    if (thread == null) {
      onGroupAdded(group);
    } else {
      thread.updateGroup(group);
      if (listener != null) {
        listener.onStoryUpdated(thread);
      }
    }
  }

  @Override
  public final void dispatchEvent(Event event) {
    // Type 0 carries a custom payload string, handled as a possible typing event; type 1 carries a
    // message-opened event; any other type is ignored.
    switch (event.type()) {
    case 0:
      String customEvent = event.custom();
      String objectId = event.id();
      handleCustomEvent(objectId, customEvent);
      break;
    case 1:
      MessageOpenedEvent event2 = event.messageOpened();
      onMessageOpened(event2);
      break;
    }
  }

  /**
   * Every event is queued by message id first; if the message already exists it is attached now
   * and the listener told. Example: an event for m1 arriving before m1 is only queued, and when
   * rebuildThreads later builds m1 it takes the queued event.
   */
  private void onMessageOpened(MessageOpenedEvent event) {
    MessageOpenedEventWrapper event2 = new MessageOpenedEventWrapper(event);

    String msgId = event.messageId();
    List<MessageOpenedEventWrapper> events = pendingOpenEvents.get(msgId);

    if (events == null) {
      events = new LinkedList<MessageOpenedEventWrapper>();
      pendingOpenEvents.put(msgId, events);
    }

    events.add(event2);

    ThreadMessage msg = messagesById.get(event2.getMessageId());

    if (msg != null) {
      msg.addOpenedEvent(event2);
      ChatThread thread = getThread(ThreadMessage.threadIdFor(session.getUserId(), msg.getMessage()));
      if (thread != null && listener != null) {
        listener.onItemChanged(thread, msg);
      }
    }
  }

  /**
   * Returns true only for parsed TYPING events; a null parse result or any other type is ignored.
   * The timestamp is recorded even when no thread or listener exists, and expiry is scheduled for
   * each typing event.
   */
  private synchronized boolean handleCustomEvent(String objectId, String str) {
    CustomEventWrapper eventWrapper = customEventFactory.parse(str);

    if (eventWrapper != null
        && eventWrapper.getType() == FlashCustomEventType.TYPING) {
      TypingEvent typingEvent =
          (CustomEvents.TypingEvent) eventWrapper.getPayload();
      String threadId = getTypingThreadId(typingEvent);

      Map<TypingEvent, Long> threadEvents = typingEvents.get(threadId);

      if (threadEvents == null) {
        threadEvents = new HashMap<CustomEvents.TypingEvent, Long>();
        typingEvents.put(threadId, threadEvents);
      }

      // Overwrites the time of an equal earlier event, which postpones its expiry (see
      // clearTypingEvent).
      threadEvents.put(typingEvent, clock.now());

      ChatThread thread = getThread(threadId);

      if (thread != null && listener != null) {
        thread.addTypingUser(toTypingUser(typingEvent));
        listener.onEventAdded(thread, eventWrapper);
      }

      scheduleTypingExpiry(objectId, eventWrapper);
      return true;
    }
    return false;
  }

  /**
   * The user id is the event's sender; the display name comes from the sender's contact, or is an
   * empty string when no contact is found.
   */
  private ChatParticipant toTypingUser(TypingEvent typingEvent) {
    String userId = typingEvent.getFrom();
    Contact contact = contactSource.getContact(userId);
    String displayName;

    if (contact != null) {
      displayName = contact.name();
    } else {
      displayName = "";
    }
    return new ChatParticipant(userId, displayName);
  }

  @Override
  public final void onEventUpdated(Event object) {
    // do nothing, for now
  }

  @Override
  public final void onEventRemoved(Event object) {
    // Do nothing, for now
  }

  /**
   * After 3 seconds, clear the typing event and delete it from the event
   * store.
   */
  private boolean scheduleTypingExpiry(final String key,
      final CustomEventWrapper wrapper) {
    // The task keeps the object id as its key; after 3000 ms it tries to clear the local typing
    // state, then deletes the event from typingNotifier whether or not the clear succeeded.
    if (wrapper.getType() != FlashCustomEventType.TYPING) {
      return false;
    } else {
      typingTimer.schedule(new TimerTask() {
        @Override
        public void run() {
          clearTypingEvent(wrapper);
          typingNotifier.deleteEvent(key);
        }
      }, 3000L);
      return true;
    }
  }

  /** @return true iff the event was cleared */
  private synchronized boolean clearTypingEvent(CustomEventWrapper wrapper) {
    if (wrapper.getType() != FlashCustomEventType.TYPING) {
      return false;
    } else {
      TypingEvent typingEvent = (TypingEvent) wrapper.getPayload();
      String threadId = getTypingThreadId(typingEvent);

      Map<TypingEvent, Long> events = typingEvents.get(threadId);

      if (events == null) {
        return false;
      }

      Long time = events.get(typingEvent);
      // Clears only when the stored time is at least 3000 ms old. Example: an event at t=1000
      // repeated at t=2500 stores 2500; the first task, at about t=4000, sees 2500 > 1000 and
      // keeps the user; the second, at about t=5500, sees 2500 <= 2500 and clears.
      if (time == null || time > clock.now() - 3000L) {
        return false;
      }

      if (events.remove(typingEvent) == null) {
        return false;
      }

      ChatThread thread = getThread(threadId);

      // The map entry is removed either way, but the typing user is removed and onEventRemoved
      // fired only when both thread and listener exist.
      if (thread != null && listener != null) {
        thread.removeTypingUser(toTypingUser(typingEvent));
        listener.onEventRemoved(thread, wrapper);
      }
      return true;
    }
  }

  private boolean isActiveGroup(Group object) {
    return ContactSerializer.isActiveGroup(session.getUserId(), object);
  }

  /**
   * Get the thread id corresponding to the given typing event: the sender
   * when the event's thread id is the current user, otherwise the event's
   * thread id.
   */
  private String getTypingThreadId(TypingEvent action) {
    // Example: with current user A, an event from B with thread id A maps to thread B, while one
    // with thread id G maps to G.
    String from = action.getFrom();
    String to = action.getThreadId();
    String myUser = session.getUserId();
    return myUser.equals(to) ? from : to;
  }

}
