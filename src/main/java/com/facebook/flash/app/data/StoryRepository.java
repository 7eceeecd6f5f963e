/*
 * Maintains the in-memory list of visible chat threads taken from ChatThreadManager and fans out
 * changes to listeners and subscribers. load() snapshots storage, posts a MessageLoaderThreadEvent
 * on the default EventBus, registers this object as the storage listener, and then, on ioExecutor,
 * marks itself loaded and drains the callbacks queued by getStoriesWhenLoaded. Storage callbacks
 * update the list under the instance lock and hand off to dispatchChange, which notifies every
 * StoryListener and, for message and event changes, the subscribers registered for that thread id.
 * markOpened and markDeleted run on the background executor, writing an ItemRecord to
 * LocalItemCache, logging analytics and updating message status.
 */
package com.facebook.flash.app.data;

import android.os.Looper;

import com.facebook.flash.app.async.Background;
import com.facebook.flash.app.async.MainThread;
import com.facebook.flash.app.data.callback.LoadCallback;
import com.facebook.flash.app.data.listener.StoryListener;
import com.facebook.flash.app.data.listener.Subscriber;
import com.facebook.flash.app.data.MessageStatus;
import com.facebook.flash.app.data.cache.ChatThreadManager;
import com.facebook.flash.app.data.model.ChatThread;
import com.facebook.flash.app.data.model.ItemRecord;
import com.facebook.flash.app.data.model.ThreadMessage;
import com.facebook.flash.app.data.model.event.CustomEventWrapper;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.analytics.FlashEvents;
import com.facebook.flash.app.event.MessageLoaderThreadEvent;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.common.ThreadAssert;
import com.facebook.flash.omnistore.module.MessageStore;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

/**
 * Keeps the list of shown chat threads and passes story, message and event changes on to
 * listeners and subscribers.
 */
@javax.inject.Singleton
public class StoryRepository implements StoryListener {
    /**
     * Only threads whose isVisible() is true are added here; every read and write is done while
     * holding this object's lock.
     */
    final List<ChatThread> stories = new ArrayList<ChatThread>();
    /**
     * Keyed by the id given to addItemSubscriber; dispatch matches it against the changed thread's
     * getId(), so subscribers receive every message change of that thread.
     */
    private final Map<String, Set<Subscriber<ThreadMessage>>> itemSubscribers =
            new HashMap<String, Set<Subscriber<ThreadMessage>>>();
    /**
     * Keyed like itemSubscribers, by the thread id that notifyEventSubscribers looks up.
     */
    private final Map<String, Set<Subscriber<CustomEventWrapper>>> eventSubscribers =
            new HashMap<String, Set<Subscriber<CustomEventWrapper>>>();
    final Set<StoryListener> listeners = new HashSet<StoryListener>();
    /**
     * Callbacks waiting for the first load; they are drained once by the task load() posts to
     * ioExecutor.
     */
    final List<LoadCallback<ChatThread>> loadCallbacks = new ArrayList<LoadCallback<ChatThread>>();
    ChatThreadManager storage;
    private AccountManager threadChecker;
    private final ExecutorService ioExecutor;
    private final ExecutorService backgroundExecutor;
    private final LocalItemCache localCache;
    final MessageStore omnistore;
    private final FlashEventLogger analytics;
    /**
     * Set on ioExecutor inside load(), which is also where getStoriesWhenLoaded is expected to
     * run.
     */
    boolean loaded;

    public StoryRepository(
            ChatThreadManager storage,
            AccountManager threadChecker,
            @MainThread ExecutorService ioExecutor,
            @Background ExecutorService backgroundExecutor,
            LocalItemCache localCache,
            MessageStore omnistore,
            FlashEventLogger analytics) {
        this.storage = storage;
        this.threadChecker = threadChecker;
        this.ioExecutor = ioExecutor;
        this.backgroundExecutor = backgroundExecutor;
        this.localCache = localCache;
        this.omnistore = omnistore;
        this.analytics = analytics;
    }

    public final void load() {
        // Read outside the lock so the storage call does not block readers of stories.
        ImmutableMap<String, ChatThread> threads = storage.getThreads();
        // Clearing and refilling under one lock means a concurrent getStories sees either the old
        // list or the full new one.
        synchronized (this) {
            stories.clear();
            addStories(threads);
        }
        // Reads stories without holding the lock.
        postStoriesEvent(stories);
        // Registered only after the initial snapshot, so later changes arrive through the
        // StoryListener callbacks below.
        storage.setListener(this);
        ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Set before the queued callbacks run, so a getStoriesWhenLoaded call from then on
                // is answered directly instead of being queued.
                loaded = true;
                synchronized (StoryRepository.this) {
                    // One shared immutable snapshot is handed to every queued callback.
                    ImmutableList<ChatThread> snapshot = ImmutableList.copyOf(stories);
                    for (LoadCallback<ChatThread> callback : loadCallbacks) {
                        callback.onLoaded(snapshot);
                    }
                }
                // Callbacks are cleared after their single delivery, so they are never called
                // twice.
                loadCallbacks.clear();
            }
        });
    }

    public final ImmutableList<ChatThread> getStories() {
        // Guarded by ThreadAssert.check() before returning a copy; the caller's list does not
        // change as threads are added or removed later.
        ThreadAssert.check();
        synchronized (this) {
            return ImmutableList.copyOf(stories);
        }
    }

    public final ListenableFuture<ImmutableList<ChatThread>> loadStoriesAsync() {
        // Completed with a snapshot of the rebuilt list on success, or with the thrown error on
        // failure.
        final SettableFuture result = SettableFuture.create();
        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Detaching the listener keeps storage callbacks from changing stories while
                    // it is being rebuilt from reload().
                    storage.setListener(null);
                    ImmutableMap<String, ChatThread> threads = storage.reload();
                    synchronized (StoryRepository.this) {
                        stories.clear();
                        addStories(threads);
                        result.set(ImmutableList.copyOf(stories));
                    }
                } catch (Throwable e) {
                    result.setException(e);
                } finally {
                    // Re-attached in finally so change notifications resume even when reload
                    // throws.
                    storage.setListener(StoryRepository.this);
                }
            }
        });
        return result;
    }

    /**
     * Appends without clearing and without its own lock, so callers clear stories and hold the
     * lock first, as load and loadStoriesAsync do. Threads are added in the order of the map's
     * values.
     */
    public final void addStories(ImmutableMap<String, ChatThread> threadMap) {
        ImmutableList<ChatThread> threads = ImmutableList.copyOf(threadMap.values());
        int l = threads.size();
        for (int i = 0; i < l; i++) {
            ChatThread story = threads.get(i);
            if (!isHidden(story)) {
                stories.add(story);
            }
        }
    }

    /**
     * The event carries event code 0 and each thread's message list, in the same order as the
     * given threads.
     */
    private static void postStoriesEvent(final List<ChatThread> chatthreads) {
        final List<List<ThreadMessage>> stories = new ArrayList<List<ThreadMessage>>(chatthreads.size());
        for (ChatThread ct : chatthreads) {
            stories.add(ct.getMessages());
        }
        org.greenrobot.eventbus.EventBus.getDefault().post(new MessageLoaderThreadEvent(0, stories));
    }

    /**
     * Must run on the main looper; otherwise checkState throws IllegalStateException. If loading
     * has finished the callback runs at once with a snapshot, otherwise it waits for load().
     */
    public final void getStoriesWhenLoaded(LoadCallback<ChatThread> loadCallback) {
        Preconditions.checkState(Looper.myLooper() == Looper.getMainLooper(),
                "You must call load from the ui thread");
        if (loaded) {
            synchronized (this) {
                loadCallback.onLoaded(ImmutableList.copyOf(stories));
            }
        } else {
            loadCallbacks.add(loadCallback);
        }
    }

    /**
     * Reads from storage rather than the filtered list, so visibility filtering does not apply
     * here.
     */
    public final ChatThread getStory(String key) {
        return storage.getThread(key);
    }

    private static boolean isHidden(ChatThread story) {
        return !story.isVisible();
    }

    /**
     * Hidden threads are ignored. Unlike onStoryUpdated there is no contains check before
     * appending.
     */
    @Override
    public final void onStoryAdded(final ChatThread story) {
        if (!isHidden(story)) {
            synchronized (this) {
                stories.add(story);
            }
            dispatchChange(3 /* EVENT_ADD_STORY */, story, null, null);
        }
    }

    /**
     * Removes and dispatches regardless of visibility; removing a thread not in the list changes
     * nothing but still notifies listeners.
     */
    @Override
    public final void onStoryRemoved(final ChatThread story) {
        synchronized (this) {
            stories.remove(story);
        }
        dispatchChange(5 /* EVENT_REM_STORY */, story, null, null);
    }

    /**
     * A visible thread missing from the list is added. A hidden update neither removes the thread
     * nor dispatches anything.
     */
    @Override
    public final void onStoryUpdated(final ChatThread story) {
        if (!isHidden(story)) {
            synchronized (this) {
                if (!stories.contains(story)) {
                    stories.add(story);
                }
            }
            // Attaches the LocalItemCache record for this thread id, which is null if none is
            // cached.
            story.setItemRecord(localCache.getItem(story.getId()));
            dispatchChange(4 /* EVENT_UP_STORY */, story, null, null);
        }
    }

    @Override
    public final void onItemAdded(ChatThread story, ThreadMessage message) {
        dispatchChange(0 /* EVENT_ADD_MESSAGE */, story, message, null);
    }

    @Override
    public final void onItemRemoved(ChatThread story, ThreadMessage message) {
        dispatchChange(2 /* EVENT_REM_MESSAGE */, story, message, null);
    }

    @Override
    public final void onItemChanged(ChatThread story, ThreadMessage message) {
        dispatchChange(1 /* EVENT_UP_MESSAGE */, story, message, null);
    }

    @Override
    public final void onEventAdded(ChatThread story, CustomEventWrapper customEventWrapper) {
        dispatchChange(6 /* EVENT_ADD_EVENT */, story, null, customEventWrapper);
    }

    @Override
    public final void onEventRemoved(ChatThread story, CustomEventWrapper customEventWrapper) {
        dispatchChange(7 /* EVENT_REM_EVENT */, story, null, customEventWrapper);
    }

    /**
     * Lazily creates the per-id set. Because it is a HashSet, adding the same subscriber twice
     * registers it only once.
     */
    public final void addItemSubscriber(String itemId, Subscriber<ThreadMessage> subscriber) {
        Set<Subscriber<ThreadMessage>> subscribers = itemSubscribers.get(itemId);
        if (subscribers == null) {
            subscribers = new HashSet<Subscriber<ThreadMessage>>();
            itemSubscribers.put(itemId, subscribers);
        }
        subscribers.add(subscriber);
    }

    /**
     * Unknown ids are ignored, and an emptied set is left in the map.
     */
    public final void removeItemSubscriber(String itemId, Subscriber<ThreadMessage> subscriber) {
        Set<Subscriber<ThreadMessage>> subscribers = itemSubscribers.get(itemId);
        if (subscribers != null) {
            subscribers.remove(subscriber);
        }
    }

    public final void addListener(StoryListener listener) {
        listeners.add(listener);
    }

    public final void removeListener(StoryListener listener) {
        listeners.remove(listener);
    }

    public final void addEventSubscriber(String storyId, Subscriber<CustomEventWrapper> subscriber) {
        Set<Subscriber<CustomEventWrapper>> subscribers = eventSubscribers.get(storyId);
        if (subscribers == null) {
            subscribers = new HashSet<Subscriber<CustomEventWrapper>>();
            eventSubscribers.put(storyId, subscribers);
        }
        subscribers.add(subscriber);
    }

    public final void removeEventSubscriber(String storyId,
            Subscriber<CustomEventWrapper> subscriber) {
        Set<Subscriber<CustomEventWrapper>> subscribers = eventSubscribers.get(storyId);
        if (subscribers != null) {
            subscribers.remove(subscriber);
        }
    }

    /**
     * Already-deleted messages are skipped. The background task records the open, updates storage
     * status unless the message is OPENED or FAILED, and always saves the message data to the
     * omnistore.
     */
    public final void markDeleted(final ThreadMessage message) {
        if (message.getStatus() != MessageStatus.DELETED) {
            backgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    recordItemOpen(message);
                    if (message.getStatus() != MessageStatus.OPENED
                            && message.getStatus() != MessageStatus.FAILED) {
                        storage.onMessageStatus(message);
                    }
                    omnistore.saveMessageAsync(message.getData());
                }
            });
        }
    }

    /**
     * Skipped if already OPENED; otherwise records the open and forwards the message to storage on
     * the background executor.
     */
    public final void markOpened(final ThreadMessage message) {
        if (message.getStatus() != MessageStatus.OPENED) {
            backgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    recordItemOpen(message);
                    storage.onMessageStatus(message);
                }
            });
        }
    }

    /**
     * The record is keyed by the message's thread id and carries the message and thread
     * timestamps, written through LocalItemCache so it also reaches the DataStore.
     */
    private void recordItemOpen(ThreadMessage message) {
        String itemId = message.getThreadId();
        ChatThread story = storage.getThread(itemId);
        ItemRecord record =
                new ItemRecord(itemId, (byte) 2, message.getTimestamp(),
                        story.getTimestamp());
        localCache.putItem(itemId, record);
        analytics.logEvent(FlashEvents.flashMessageOpened,
                FlashEventLogger.messageParams(message.getData()));
    }

    /**
     * Event codes: 0 to 2 are message add, update and remove; 3 to 5 are story add, update and
     * remove; 6 and 7 are event add and remove. All notification runs on ioExecutor, in the order
     * the changes were posted.
     */
    private void dispatchChange(final int eventType, final ChatThread story, final ThreadMessage message,
            final CustomEventWrapper customEventWrapper) {
        ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                switch (eventType) {
                    case 0: /* EVENT_ADD_MESSAGE */
                        for (StoryListener listener : listeners) {
                            listener.onItemAdded(story, message);
                        }
                        notifyItemSubscribers(eventType, story, message);
                        break;
                    case 1: /* EVENT_UP_MESSAGE */
                        for (StoryListener listener : listeners) {
                            listener.onItemChanged(story, message);
                        }
                        notifyItemSubscribers(eventType, story, message);
                        break;
                    case 2: /* EVENT_REM_MESSAGE */
                        for (StoryListener listener : listeners) {
                            listener.onItemRemoved(story, message);
                        }
                        notifyItemSubscribers(eventType, story, message);
                        break;
                    case 3: /* EVENT_ADD_STORY */
                        for (StoryListener listener : listeners) {
                            listener.onStoryAdded(story);
                        }
                        break;
                    case 4: /* EVENT_UP_STORY */
                        for (StoryListener listener : listeners) {
                            listener.onStoryUpdated(story);
                        }
                        break;
                    case 5: /* EVENT_REM_STORY */
                        for (StoryListener listener : listeners) {
                            listener.onStoryRemoved(story);
                        }
                        break;
                    case 6: /* EVENT_ADD_EVENT */
                        for (StoryListener listener : listeners) {
                            listener.onEventAdded(story, customEventWrapper);
                        }
                        notifyEventSubscribers(eventType, story, customEventWrapper);
                        break;
                    case 7: /* EVENT_REM_EVENT */
                        for (StoryListener listener : listeners) {
                            listener.onEventRemoved(story, customEventWrapper);
                        }
                        notifyEventSubscribers(eventType, story, customEventWrapper);
                        break;
                    // Unknown codes notify nobody.
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Skipped when message is null. Codes 0, 1 and 2 map to onAdded, onUpdated and onRemoved;
     * other codes do nothing.
     */
    private void notifyItemSubscribers(int eventType, ChatThread story, ThreadMessage message) {
        if (message != null) {
            Set<Subscriber<ThreadMessage>> subscribers = itemSubscribers.get(story.getId());
            if (subscribers != null) {
                for (Subscriber<ThreadMessage> subscriber : subscribers) {
                    switch (eventType) {
                        case 0: /* EVENT_ADD_MESSAGE */
                            subscriber.onAdded(message);
                            break;
                        case 1: /* EVENT_UP_MESSAGE */
                            subscriber.onUpdated(message);
                            break;
                        case 2: /* EVENT_REM_MESSAGE */
                            subscriber.onRemoved(message);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Skipped when the wrapper is null. Code 6 maps to onAdded and 7 to onRemoved; other codes do
     * nothing.
     */
    private void notifyEventSubscribers(int eventType, ChatThread story,
            CustomEventWrapper customEventWrapper) {
        if (customEventWrapper != null) {
            Set<Subscriber<CustomEventWrapper>> subscribers = eventSubscribers.get(story.getId());
            if (subscribers != null) {
                for (Subscriber<CustomEventWrapper> subscriber : subscribers) {
                    switch (eventType) {
                        case 6: /* EVENT_ADD_EVENT */
                            subscriber.onAdded(customEventWrapper);
                            break;
                        case 7: /* EVENT_REM_EVENT */
                            subscriber.onRemoved(customEventWrapper);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
