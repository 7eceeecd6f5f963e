/*
 * Keeps an in-memory index of conversations built from stored messages on channels 1 and 3.
 * Contact messages go to per-contact Conversations held in a map and an ordered list, the user's
 * own messages go to one self thread, and channel 3 messages go to the story store. reload must
 * run first: it builds the index, posts a loader event, registers with the contact and message
 * stores, and releases queued load callbacks. After that, store callbacks update the index
 * incrementally and post notifier runnables to ioExecutor, which forward each change to the single
 * ConversationListener. Changes to the threads list synchronize on this object's monitor.
 */
package com.facebook.flash.app.data;

import android.graphics.Bitmap;

import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.analytics.FlashEvents;
import com.facebook.flash.app.async.Background;
import com.facebook.flash.app.async.MainThread;
import com.facebook.flash.app.data.listener.ChannelSource;
import com.facebook.flash.app.data.callback.ContactMessageListener;
import com.facebook.flash.app.data.callback.LoadCallback;
import com.facebook.flash.app.data.MessageStatus;
import com.facebook.flash.app.data.cache.AccountStore;
import com.facebook.flash.app.data.cache.MessageCache;
import com.facebook.flash.app.data.model.Conversation;
import com.facebook.flash.app.data.model.ThreadMessage;
import com.facebook.flash.app.events.MessageLoaderThreadEvent;
import com.facebook.flash.app.network.StoryPrivacyResponse;
import com.facebook.flash.app.stories.channels.StoryChannelStore;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.common.AppSettings;
import com.facebook.flash.common.ThreadAssert;
import com.facebook.flash.omnistore.module.MessageStore;
import com.facebook.flash.omnistore.syncprotocol.Contact;
import com.facebook.flash.omnistore.syncprotocol.Message;
import com.facebook.flash.service.network.NetworkExecutor;
import com.facebook.mobileconfig.core.MobileConfig;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.primitives.Bytes;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import javax.inject.Singleton;

/**
 * Manages in memory storage of entire conversation list.  All data operations on a
 * conversation should happen through this store.
 */
@Singleton
public class ConversationManager implements ContactMessageListener, ChannelSource {
  static final String TAG = ConversationManager.class.getSimpleName();

  /** Maps contact ids to threads.  */
  final Map<String, Conversation> threadsByContact = new HashMap<String, Conversation>();

  /**
   * Contact threads in the order they were added. Self and story conversations are never in it. A
   * thread joins when it gets its first message and leaves when onMessageRemoved empties it or its
   * contact is removed.
   */
  final List<Conversation> threads = new ArrayList<Conversation>();

  /**
   * Load callbacks queued by addCallback before the first load. PendingCallbacksRunner runs them
   * once on ioExecutor and then clears the list.
   */
  final List<LoadCallback<Conversation>> pendingCallbacks = new ArrayList<LoadCallback<Conversation>>();

  final MessageCache messageStore;

  final AccountStore contactStore;

  private final MobileConfig mobileConfig;

  /** User's own message thread */
  private final Conversation selfThread;

  private final FlashEventLogger analytics;

  private final AccountManager session;

  /** Holds the story conversations. */
  private StoryChannelStore threadFactory;

  /**
   * Write side of the message store: markSeen deletes through it and markRead saves through it,
   * both asynchronously.
   */
  private final MessageStore omnistoreWriter;

  private final ExecutorService ioExecutor;

  /**
   * Runs RebuildThreadsTask and receives the story privacy fetch result.
   */
  private final ExecutorService backgroundExecutor;

  private final NetworkExecutor networkExecutor;

  /**
   * Receives the integer privacy value that StoryPrivacyCallback maps from the server response.
   */
  final AppSettings privacySettings;

  /**
   * Single listener, which may be null. Each notifier reads it when it runs, not when it is
   * posted, so a listener set after a change is queued still gets that notification.
   */
  ConversationListener listener;

  /** Set once the initial load has been handed to the pending callbacks. */
  boolean loaded;
  /**
   * Held only by reload while it reads messages, loads contacts and routes them. This is a
   * different monitor from the one on this object that guards the threads list.
   */
  private final Object lock = new Object();

  /**
   * Only stores dependencies and creates the self thread from the session user id; no data is
   * loaded until reload is called.
   */
  public ConversationManager(AccountManager session, MessageCache messageStore,
      AccountStore contactStore, StoryChannelStore storyStore,
      FlashEventLogger analytics, MessageStore omnistore, NetworkExecutor networkExecutor,
      MobileConfig mobileConfig, AppSettings privacySettings,
      @MainThread ExecutorService ioExecutor, @Background ExecutorService backgroundExecutor) {
    this.messageStore = messageStore;
    this.contactStore = contactStore;
    this.mobileConfig = mobileConfig;
    this.session = session;
    this.threadFactory = storyStore;
    this.analytics = analytics;
    this.omnistoreWriter = omnistore;
    this.ioExecutor = ioExecutor;
    this.backgroundExecutor = backgroundExecutor;
    this.selfThread = new Conversation(session.getUserId(), "", true);
    this.networkExecutor = networkExecutor;
    this.privacySettings = privacySettings;
  }

  /**
   * Start the loading of state.
   */
  public final void reload() {
    // Both indexes are emptied first so that a second reload rebuilds them instead of adding
    // duplicate threads.
    threads.clear();
    threadsByContact.clear();
    final ImmutableList<Message> messages;
    // Contacts are loaded before routing because routeMessage drops contact messages whose
    // getContact lookup returns null.
    synchronized (lock) {
      messages = messageStore.getMessages();
      contactStore.loadContacts();
      addMessages(messages);
    }
    // Snapshot for the event and the callbacks, so later incremental changes to threads do not
    // alter what they receive.
    final ImmutableList<Conversation> convertedThreads = ImmutableList.copyOf(threads);
    postThreadsEvent(convertedThreads);

    // Registration happens only after the initial routing, so incremental callbacks apply on top
    // of a complete index.
    contactStore.addListener(this);
    messageStore.addListener(this);

    // We need to run this on the main thread
    ioExecutor.execute(new PendingCallbacksRunner(this, convertedThreads));

    // Fire-and-forget privacy fetch with no parameters. StoryPrivacyCallback applies the result on
    // the background executor and ignores failures.
    ListenableFuture<StoryPrivacyResponse> settingsFuture = networkExecutor.fetchAsync(
        "story_privacy",
        ImmutableMap.of(),
        StoryPrivacyResponse.class);
    Futures.addCallback(settingsFuture, new StoryPrivacyCallback(this), backgroundExecutor);
  }

  /**
   * Returns a snapshot of the current threads.
   */
  public final ImmutableList<Conversation> getThreads() {
    // Background thread only. The copy is taken under the same monitor the writers of threads use.
    ThreadAssert.assertBackgroundThread();
    synchronized (this) {
      return ImmutableList.copyOf(threads);
    }
  }

  /**
   * The returned future completes on the background executor, either with the rebuilt snapshot
   * from RebuildThreadsTask or with any exception it threw.
   */
  public final ListenableFuture<ImmutableList<Conversation>> getThreadsAsync() {
    final SettableFuture<ImmutableList<Conversation>> result = SettableFuture.create();
    backgroundExecutor.execute(new RebuildThreadsTask(this, result));
    return result;
  }

  /**
   * Attach a callback to get called when load is finished.  Callbacks will be called
   * on the Main thread and must only be invoked there.
   */
  public final void addCallback(LoadCallback<Conversation> callback) {
    ThreadAssert.assertMainThread();
    // Once the first load has run, the callback is called right away with a fresh snapshot; until
    // then it is queued for PendingCallbacksRunner.
    if (loaded) {
      synchronized (this) {
        callback.onLoaded(ImmutableList.copyOf(threads));
      }
    } else {
      pendingCallbacks.add(callback);
    }
  }

  /**
   * Drops a callback that addCallback queued and that the first load has not run yet. Main thread
   * only, as addCallback.
   */
  public final void removeCallback(LoadCallback<Conversation> callback) {
    ThreadAssert.assertMainThread();
    // List.remove drops only the first equal entry, so a callback added twice stays queued once.
    // The call does nothing after the queue has been drained.
    pendingCallbacks.remove(callback);
  }

  /**
   * Posts one message list per thread, in the given order. When the public-stories prefetch flag
   * is on, it appends one list per story; for example, 2 threads and 3 stories give 5 lists.
   */
  private void postThreadsEvent(List<Conversation> threads) {
    List<List<ThreadMessage>> conversations = new ArrayList<List<ThreadMessage>>(threads.size());
    for (Conversation thread : threads) {
      conversations.add(thread.getMessageList());
    }

    if (mobileConfig.isEnabled(PublicStoriesPrefetchConfig.prefetchPublicStoriesEnabled)) {
      ImmutableList<Conversation> stories = threadFactory.getStories();
      for (int i = 0, n = stories.size(); i < n; i++) {
        Conversation story = stories.get(i);
        conversations.add(story.getMessageList());
      }
    }

    EventBus.getDefault().post(
        new MessageLoaderThreadEvent(1,
            conversations));
  }

  /**
   * Synchronously add messages to the thread store.
   */
  void addMessages(List<Message> messages) {
    // Messages on channels outside getChannels are skipped; for example, a channel 2 message is
    // never routed.
    for (Message message : messages) {
      // Only messages on the supported channels are routed.
      if (Bytes.contains(getChannels(), message.channel())) {
        routeMessage(
            new ThreadMessage(
                message,
                session.getUserId()));
      }
    }
  }

  /**
   * Checks story first, then self, then contact, so a channel 3 message from the user goes to the
   * story store, not the self thread. Returns null, dropping the message, when the sender has no
   * thread and no known contact.
   */
  private Conversation routeMessage(ThreadMessage message) {
    Conversation thread;

    if (isStoryMessage(message)) {
      thread = threadFactory.getOrAddStory(message);
    } else if (message.isSelf()) {
      selfThread.addMessage(message);
      thread = selfThread;
    } else {
      String contactId = message.getMessage().from();
      thread = threadsByContact.get(contactId);

      // An active conversation will have a Conversation object. We throw away these Conversation
      // objects once they are inactive, so this is sort of a temporary lazy-loading cache.
      if (thread == null) {
        // A contact seen for the first time gets a Conversation here. If the contact store does
        // not know the sender, thread stays null.
        Contact contact = contactStore.getContact(contactId);
        if (contact != null) {
          thread = new Conversation(contact);
          threadsByContact.put(contact.id(), thread);
        }
      }

      if (thread != null) {
        thread.addMessage(message);
        // only add thread for the first message.
        if (thread.getMessageCount() == 1) {
          // Threads enter the list only on the move to one message. For example, the first message
          // from contact A creates and appends a thread with count 1, and a second message raises
          // the count to 2 without appending again.
          synchronized (ConversationManager.this) {
            threads.add(thread);
          }
        }
      }
    }

    return thread;
  }

  public final Conversation getSelfThread() {
    return selfThread;
  }

  /**
   * Returns the story conversations from the story store, not contact threads.
   */
  public final ImmutableList<Conversation> getPendingThreads() {
    return threadFactory.getStories();
  }

  /**
   * Replaces any earlier listener; passing null stops notifications.
   */
  public final void setListener(ConversationListener listener) {
    this.listener = listener;
  }

  @Override
  public final void onContactAdded(Contact contact) {
    // Builds the new contact's thread by scanning every cached message for channel 1 messages from
    // this id. The map entry is kept even with no messages, so later messages route to it, but the
    // thread joins the list and is announced only if it has messages.
    String id = contact.id();
    // Skip contacts that already have a thread.
    if (!threadsByContact.containsKey(id)) {
      Conversation thread = new Conversation(contact);
      final ImmutableList<Message> messages = messageStore.getMessages();
      for (int i = 0, n = messages.size(); i < n; i++) {
        Message message = messages.get(i);
        if (message.channel() == (byte) 1
            && id.equals(message.from())) {
          thread.addMessage(new ThreadMessage(message, session.getUserId()));
        }
      }
      threadsByContact.put(contact.id(), thread);
      if (thread.getMessageCount() > 0) {
        synchronized (this) {
          threads.add(thread);
        }
        ioExecutor.execute(new ThreadAddedNotifier(this, thread));
      }
    }
  }

  @Override
  public final void onContactRemoved(Contact contact) {
    // Removes the thread from the map, then from the list under the monitor, and announces the
    // removal only if the contact had a thread.
    final Conversation thread = threadsByContact.remove(contact.id());
    if (thread != null) {
      synchronized (this) {
        threads.remove(thread);
      }

      ioExecutor.execute(new ThreadRemovedNotifier(this, thread));
    }
  }

  @Override
  public final void onContactUpdated(Contact contact) {
  }

  @Override
  public final void onMessageAdded(Message message) {
    final ThreadMessage msg = new ThreadMessage(message, session.getUserId());
    // Only routed messages are announced. MessageAddedNotifier picks the event type when it runs.
    final Conversation thread = routeMessage(msg);
    if (thread != null) {
      ioExecutor.execute(new MessageAddedNotifier(this, msg, thread));
    }
  }

  @Override
  public final void onMessageRemoved(Message message) {
    final ThreadMessage msg = new ThreadMessage(message, session.getUserId());
    // Story removals change nothing here. Removing a self message triggers a full refresh because
    // the self thread is not in threads.
    if (isStoryMessage(msg)) {
      // Nothing to do for story messages.
    } else if (msg.isSelf()) {
      selfThread.removeMessage(msg);
      ioExecutor.execute(new SelfMessageRemovedNotifier(this));
    } else {
      String contactId = msg.getMessage().from();
      final Conversation thread = threadsByContact.get(contactId);
      if (thread != null && thread.hasMessages()) {
        // Remove the read message; drop the thread once it has no messages left.
        thread.removeMessage(msg);
        // An emptied thread leaves both indexes, so the next message from this contact builds a
        // fresh Conversation through the contact lookup.
        if (!thread.hasMessages()) {
          threadsByContact.remove(contactId);
          synchronized (ConversationManager.this) {
            threads.remove(thread);
          }
        }
        ioExecutor.execute(new MessageRemovedNotifier(this, thread));
      }
    }
  }

  @Override
  public final void onMessageUpdated(Message message) {
    final ThreadMessage msg = new ThreadMessage(message, session.getUserId());
    String id = msg.getSenderId();

    // Non-story messages are split by comparing the sender id with the session user id. An update
    // for a contact with no thread is ignored.
    if (isStoryMessage(msg)) {
      Conversation updated = threadFactory.updateStory(msg);
      notifyThreadChanged(updated);
    } else if (!id.equals(session.getUserId())) {
      Conversation thread = threadsByContact.get(id);
      if (thread != null) {
        thread.upsertMessage(message);
        notifyThreadChanged(thread);
      }
    } else {
      selfThread.upsertMessage(message);
      ioExecutor.execute(new SelfMessageUpdatedNotifier(this));
    }
  }

  private void notifyThreadChanged(final Conversation thread) {
    ioExecutor.execute(new ThreadChangedNotifier(this, thread));
  }

  @Override
  public final byte[] getChannels() {
    // Instant messages (1) and stories (3)
    return new byte[] {1, 3};
  }

  public final void markSeen(final ThreadMessage message) {
    // Already-opened messages are skipped. Otherwise an opened event is logged and the message is
    // deleted from the store asynchronously.
    if (message.getStatus() != MessageStatus.OPENED) {
      this.analytics.logEvent(
          FlashEvents.flashMessageOpened, FlashEventLogger.messageParams(message.getMessage()));
      omnistoreWriter.deleteMessageAsync(message.getMessage());
    }
  }

  /** Stories arrive on channel 3. */
  static boolean isStoryMessage(ThreadMessage message) {
    return message.getChannel() == 3;
  }

  /**
   * Saves the message through the store asynchronously, with no status check.
   */
  public final void markRead(ThreadMessage message) {
    omnistoreWriter.saveMessageAsync(message.getMessage());
  }

  public final Bitmap loadImage(String senderId, String id) {
    // The self thread is matched by its contact id; any other sender is looked up in the map, so
    // story conversations are never searched and an unknown sender yields null.
    Conversation thread = senderId.equals(selfThread.getContactId()) ?
        selfThread : threadsByContact.get(senderId);
    return thread != null ? thread.getBitmapForMedia(id) : null;
  }

  /**
   * Runs once on ioExecutor after reload, giving every queued callback the same snapshot that
   * reload took.
   */
  static final class PendingCallbacksRunner implements Runnable {
    final ConversationManager outer;
    final ImmutableList threads;

    PendingCallbacksRunner(ConversationManager conversationManager, ImmutableList convertedThreads) {
      this.outer = conversationManager;
      this.threads = convertedThreads;
    }

    @Override
    public final void run() {
      // Set before the loop so that a callback calling addCallback is served immediately instead
      // of being added to the list being iterated.
      this.outer.loaded = true;
      for (LoadCallback cb : this.outer.pendingCallbacks) {
        cb.onLoaded(this.threads);
      }
      this.outer.pendingCallbacks.clear();
    }
  }

  /**
   * Maps the server's story privacy string to the integer stored in privacySettings.
   */
  static final class StoryPrivacyCallback implements FutureCallback<StoryPrivacyResponse> {
    final ConversationManager outer;

    StoryPrivacyCallback(ConversationManager conversationManager) {
      this.outer = conversationManager;
    }

    @Override
    public final void onSuccess(StoryPrivacyResponse response) {
      applyPrivacy(response);
    }

    private void applyPrivacy(StoryPrivacyResponse response) {
      // FRIENDS leaves this at 0 and FOLLOWERS gives 1. For example, a "FOLLOWERS" response stores
      // 1. A null field writes nothing.
      int privacy = 0;
      if (response.storyPrivacy != null) {
        switch (response.storyPrivacy) {
          case "FRIENDS":
            break;
          case "FOLLOWERS":
            privacy = 1;
            break;
          case "CUSTOM":
            privacy = 3;
            break;
          default:
            // Unknown values keep the current setting.
            privacy = this.outer.privacySettings.getPrivacySetting();
            break;
        }
        this.outer.privacySettings.setPrivacySetting(privacy);
      }
    }

    @Override
    public final void onFailure(Throwable t) {
    }
  }

  /**
   * Rebuilds both indexes from cached messages and refreshed contacts. It does not post an event
   * or touch loaded or pendingCallbacks.
   */
  static final class RebuildThreadsTask implements Runnable {
    final ConversationManager outer;
    final SettableFuture result;

    RebuildThreadsTask(ConversationManager conversationManager, SettableFuture future) {
      this.outer = conversationManager;
      this.result = future;
    }

    @Override
    public final void run() {
      try {
        // The manager stops listening during the rebuild so that store callbacks cannot route into
        // indexes that are half cleared.
        this.outer.contactStore.removeListener(this.outer);
        this.outer.messageStore.removeListener(this.outer);
        try {
          this.outer.threads.clear();
          this.outer.threadsByContact.clear();
          ImmutableList<Message> messages = this.outer.messageStore.getCachedMessages();
          this.outer.contactStore.refreshContacts();
          this.outer.addMessages(messages);
        } finally {
          // Re-registration is in finally, so the manager listens again even when the rebuild
          // throws.
          this.outer.contactStore.addListener(this.outer);
          this.outer.messageStore.addListener(this.outer);
        }
        // The snapshot is taken under the same monitor used by readers and writers of threads.
        synchronized (this.outer) {
          this.result.set(ImmutableList.copyOf(this.outer.threads));
        }
      } catch (Throwable e) {
        // Any failure completes the future exceptionally. Listeners removed above are re-added
        // even when the rebuild fails.
        this.result.setException(e);
      }
    }
  }

  /**
   * Posted by notifyThreadChanged for story and contact message updates.
   */
  static final class ThreadChangedNotifier implements Runnable {
    final ConversationManager outer;
    final Conversation thread;

    ThreadChangedNotifier(ConversationManager conversationManager, Conversation conversation) {
      this.outer = conversationManager;
      this.thread = conversation;
    }

    @Override
    public final void run() {
      if (this.outer.listener != null) {
        this.outer.listener.onThreadChanged(this.thread);
      }
    }
  }

  /**
   * Posted by onContactAdded when the new contact's thread already has messages.
   */
  static final class ThreadAddedNotifier implements Runnable {
    final ConversationManager outer;
    final Conversation thread;

    ThreadAddedNotifier(ConversationManager conversationManager, Conversation conversation) {
      this.outer = conversationManager;
      this.thread = conversation;
    }

    @Override
    public final void run() {
      if (this.outer.listener != null) {
        this.outer.listener.onThreadAdded(this.thread);
      }
    }
  }

  /**
   * Posted by onContactRemoved after the thread leaves both indexes.
   */
  static final class ThreadRemovedNotifier implements Runnable {
    final ConversationManager outer;
    final Conversation thread;

    ThreadRemovedNotifier(ConversationManager conversationManager, Conversation conversation) {
      this.outer = conversationManager;
      this.thread = conversation;
    }

    @Override
    public final void run() {
      if (this.outer.listener != null) {
        this.outer.listener.onThreadRemoved(this.thread);
      }
    }
  }

  static final class MessageAddedNotifier implements Runnable {
    final ConversationManager outer;
    final Conversation thread;
    final ThreadMessage message;

    MessageAddedNotifier(
        ConversationManager conversationManager, ThreadMessage messageItem, Conversation conversation) {
      this.outer = conversationManager;
      this.message = messageItem;
      this.thread = conversation;
    }

    /**
     * Order decides the event: story, then group (full refresh), then a count of 1 (thread added),
     * else changed. The count is read when this runs, not when it was posted.
     */
    @Override
    public final void run() {
      if (this.outer.listener != null) {
        if (ConversationManager.isStoryMessage(this.message)) {
          this.outer.listener.onStoryAdded(this.thread);
        } else if (this.thread.isGroup()) {
          this.outer.listener.onThreadsRefreshed();
        } else if (this.thread.getMessageCount() == 1) {
          this.outer.listener.onThreadAdded(this.thread);
        } else {
          this.outer.listener.onThreadChanged(this.thread);
        }
      }
    }
  }

  static final class MessageRemovedNotifier implements Runnable {
    final ConversationManager outer;
    final Conversation thread;

    MessageRemovedNotifier(ConversationManager conversationManager, Conversation conversation) {
      this.outer = conversationManager;
      this.thread = conversation;
    }

    /**
     * Reports removed when the removal emptied the thread, and changed otherwise.
     */
    @Override
    public final void run() {
      if (this.outer.listener != null) {
        if (this.thread.hasMessages()) {
          this.outer.listener.onThreadChanged(this.thread);
        } else {
          this.outer.listener.onThreadRemoved(this.thread);
        }
      }
    }
  }

  /**
   * The self thread is not in threads, so a self removal is reported as a full refresh.
   */
  static final class SelfMessageRemovedNotifier implements Runnable {
    final ConversationManager outer;

    SelfMessageRemovedNotifier(ConversationManager conversationManager) {
      this.outer = conversationManager;
    }

    @Override
    public final void run() {
      if (this.outer.listener != null) {
        this.outer.listener.onThreadsRefreshed();
      }
    }
  }

  /**
   * Like self removals, self updates are reported as a full refresh.
   */
  static final class SelfMessageUpdatedNotifier implements Runnable {
    final ConversationManager outer;

    SelfMessageUpdatedNotifier(ConversationManager conversationManager) {
      this.outer = conversationManager;
    }

    @Override
    public final void run() {
      if (this.outer.listener != null) {
        this.outer.listener.onThreadsRefreshed();
      }
    }
  }
}
