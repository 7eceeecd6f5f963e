/*
 * Consumes batches of omnistore deltas. It collapses each batch to one delta per primary key,
 * decodes each saved blob as a flatbuffer chosen by which registered collection the delta belongs
 * to, and updates badge counts, send-latency analytics and listeners. Routing compares each
 * delta's collection name with names stored by registerCollection under four fixed keys, so
 * collections must be registered and the manager set through setSyncCallback before deltas arrive.
 * Per-collection result consumers are held weakly and pruned once collected. Incoming messages
 * that reach the server are re-saved on the background executor with a fresh timestamp.
 */
package com.facebook.flash.omnistore;

import com.facebook.flash.analytics.MessageLatencyLogger;
import com.facebook.flash.app.async.Background;
import com.facebook.flash.app.badge.BadgeCounts;
import com.facebook.flash.app.data.MessageStatus;
import com.facebook.flash.app.events.FirstDeltaReceivedEvent;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.common.AppSettings;
import com.facebook.flash.common.Clock;
import com.facebook.flash.omnistore.callback.ResultConsumer;
import com.facebook.flash.omnistore.serialization.ContactSerializer;
import com.facebook.flash.omnistore.syncprotocol.Contact;
import com.facebook.flash.omnistore.syncprotocol.ContactObject;
import com.facebook.flash.omnistore.syncprotocol.Event;
import com.facebook.flash.omnistore.syncprotocol.Group;
import com.facebook.flash.omnistore.syncprotocol.Message;
import com.facebook.flash.omnistore.syncprotocol.MessageObject;
import com.facebook.omnistore.Collection;
import com.facebook.omnistore.CollectionName;
import com.facebook.omnistore.Delta;
import com.facebook.omnistore.Delta.Status;
import com.facebook.omnistore.Delta.Type;
import com.facebook.omnistore.Omnistore;
import com.google.common.collect.ImmutableList;
import com.google.flatbuffers.Table;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Singleton;

@Singleton
public class OmnistoreSyncHandler implements Omnistore.DeltaReceivedCallback {
    /**
     * Badge counters for incoming channel messages, direct messages and friend requests.
     */
    private final BadgeCounts flashCallbacks;
    /**
     * Supplies the current user's id, which is compared with a message's sender to tell the user's
     * own messages from incoming ones.
     */
    private final AccountManager accountProvider;
    private final MessageLatencyLogger analytics;
    private final ExecutorService executor;
    private final AppSettings clock;
    /**
     * Keyed by "INBOX_COLLECTION", "CONTACTS_COLLECTION", "GROUPS_COLLECTION" and
     * "EVENTS_COLLECTION"; any other key is never consulted when routing deltas.
     */
    private final Map<String, CollectionName> collectionNames;
    /**
     * Each collection handler returns early when its handle is absent. MarkReceivedTask also saves
     * through the inbox handle stored here.
     */
    private final Map<String, Collection> collections;
    /**
     * Flips to true on the first delta batch, so the first-delta event is posted only once per
     * handler.
     */
    private final AtomicBoolean initialized;
    private final Set<ChangeListener> observers;
    /**
     * Insertion-ordered sets that reject duplicates; adds, removes and the notification loops all
     * synchronize on this handler.
     */
    private final Set<MessageListener> messageListeners;
    private final Set<GroupDeltaListener> groupListeners;
    /**
     * Keyed by a collection name's toString form, because dispatch looks lists up by
     * delta.getCollectionName().toString(). Entries are weak, so each consumer must be strongly
     * held elsewhere to keep receiving deltas.
     */
    private final Map<String, List<WeakReference<ResultConsumer>>> collectionListeners;
    /**
     * Used only for connection info when the user's own messages change state; it must be set
     * before such inbox deltas arrive.
     */
    private OmnistoreManager syncCallback;

    public OmnistoreSyncHandler(BadgeCounts appSession, AccountManager viewer, MessageLatencyLogger analytics, AppSettings clock, @Background ExecutorService executor) {
        this.collectionNames = new HashMap();
        this.collections = new HashMap();
        this.initialized = new AtomicBoolean(false);
        this.observers = new LinkedHashSet();
        this.messageListeners = new LinkedHashSet();
        this.groupListeners = new LinkedHashSet();
        this.collectionListeners = new HashMap();
        this.flashCallbacks = appSession;
        this.accountProvider = viewer;
        this.analytics = analytics;
        this.executor = executor;
        this.clock = clock;
    }

    // Variant used by the provider; the extra byte is ignored.
    public OmnistoreSyncHandler(BadgeCounts appSession, AccountManager viewer, MessageLatencyLogger analytics, AppSettings clock, @Background ExecutorService executor, byte marker) {
        this(appSession, viewer, analytics, clock, executor);
    }

    // Lets the inbox save task reach the private collection lookup.
    static Collection collectionFor(OmnistoreSyncHandler handler, String collection) {
        return handler.getCollection(collection);
    }

    public final void setSyncCallback(OmnistoreManager syncCallback) {
        this.syncCallback = syncCallback;
    }

    /**
     * Re-registering a key replaces both the name and the handle. These maps are not synchronized,
     * so registration should finish before deltas are delivered.
     */
    public final void registerCollection(String collection, CollectionName collectionName, Collection collectionHandle) {
        this.collectionNames.put(collection, collectionName);
        this.collections.put(collection, collectionHandle);
    }

    /**
     * Returns false when the listener is already present.
     */
    public final synchronized boolean addGroupListener(GroupDeltaListener listener) {
        return this.groupListeners.add(listener);
    }

    public final synchronized boolean removeGroupListener(GroupDeltaListener listener) {
        return this.groupListeners.remove(listener);
    }

    public final synchronized boolean addMessageListener(MessageListener listener) {
        return this.messageListeners.add(listener);
    }

    @Override
    public void onDeltaReceived(Delta[] deltas) {
        // getAndSet makes exactly one caller see false, even across threads. Because the event is
        // sticky, subscribers that register later still receive it.
        if (!this.initialized.getAndSet(true)) {
            org.greenrobot.eventbus.EventBus.getDefault().postSticky(new FirstDeltaReceivedEvent());
        }
        // From this point only the last delta per primary key in the batch is processed, and in
        // hash order, not arrival order.
        ImmutableList<Delta> dedupedDeltas = dedupeDeltas(deltas);
        int count = dedupedDeltas.size();
        for (int k = 0; k < count; k++) {
            Delta delta = dedupedDeltas.get(k);
            delta.getPrimaryKey();
            delta.getStatus();
            delta.getType();
            // Only SAVE deltas reach the per-collection handlers; a DELETE delta only reaches
            // collection listeners.
            if (delta.getType() == Delta.Type.SAVE) {
                Table data = decodeDelta(delta);
                // Null when the blob is null or the collection matches none of the registered
                // names.
                if (data != null) {
                    CollectionName name = delta.getCollectionName();
                    // An unregistered key gives a null name, and equals(null) is false, so a
                    // collection that was never registered falls through every branch.
                    if (name.equals(getCollectionName("INBOX_COLLECTION"))) {
                        handleInboxDelta((Message) data, delta);
                    } else if (name.equals(getCollectionName("CONTACTS_COLLECTION"))) {
                        handleContactDelta((Contact) data, delta);
                    } else if (name.equals(getCollectionName("GROUPS_COLLECTION"))) {
                        handleGroupDelta((Group) data, delta);
                    } else if (name.equals(getCollectionName("EVENTS_COLLECTION"))) {
                        handleEventDelta();
                    }
                }
            }
            // This runs for every delta type, including those the handlers above ignored.
            List<WeakReference<ResultConsumer>> listeners = this.collectionListeners.get(delta.getCollectionName().toString());
            if (listeners != null && !listeners.isEmpty()) {
                Iterator<WeakReference<ResultConsumer>> iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    ResultConsumer listener = iterator.next().get();
                    // Weak references cleared by the garbage collector are removed here, through
                    // the iterator, so the list shrinks as consumers are collected.
                    if (listener == null) {
                        iterator.remove();
                    } else if (delta.getType() == Delta.Type.DELETE) {
                        listener.consumeKey(delta.getPrimaryKey());
                    } else if (delta.getType() == Delta.Type.SAVE) {
                        // Decoded again for each listener, so each consumer receives its own
                        // wrapper object.
                        Table data = decodeDelta(delta);
                        if (data == null) {
                            continue;
                        }
                        delta.getType().toString();
                        // SAVE deltas with status PERSISTED_LOCAL are not delivered; any other
                        // status is passed on.
                        if (delta.getStatus() != Delta.Status.PERSISTED_LOCAL) {
                            listener.consume(data);
                        }
                    }
                }
            }
        }
    }

    /**
     * Picks the deserializer by comparing the delta's collection name with each registered name in
     * turn; an unmatched collection yields null.
     */
    private Table decodeDelta(Delta delta) {
        Table data = null;
        CollectionName name = delta.getCollectionName();
        if (name.equals(getCollectionName("INBOX_COLLECTION"))) {
            data = deserializeMessage(delta.getBlob());
        } else if (name.equals(getCollectionName("CONTACTS_COLLECTION"))) {
            data = deserializeContact(delta.getBlob());
        } else if (name.equals(getCollectionName("GROUPS_COLLECTION"))) {
            data = deserializeGroup(delta.getBlob());
        } else if (name.equals(getCollectionName("EVENTS_COLLECTION"))) {
            data = deserializeEvent(delta.getBlob());
        }
        return data;
    }

    /**
     * Relies on the primary key's equals and hashCode. For example, a batch of A1, B, A2 yields A2
     * and B, in whatever order the HashMap iterates.
     */
    private static ImmutableList<Delta> dedupeDeltas(Delta[] deltas) {
        // Later deltas for the same primary key replace earlier ones.
        Map<Object, Delta> uniqueDeltas = new HashMap<>(deltas.length);
        for (Delta delta : deltas) {
            uniqueDeltas.put(delta.getPrimaryKey(), delta);
        }
        return ImmutableList.copyOf(uniqueDeltas.values());
    }

    /**
     * Order of steps: message-listener and re-save handling first, then latency tracking for the
     * user's own messages, then badge counting.
     */
    private void handleInboxDelta(Message message, Delta delta) {
        if (getCollection("INBOX_COLLECTION") != null) {
            Delta.Status deltaStatus = delta.getStatus();
            notifyMessageStatus(message, deltaStatus);
            // This is the message's own stored status, separate from the delta's persistence
            // status.
            MessageStatus oldMessageStatus = MessageStatus.fromMessage(message);
            // Only messages the current user sent feed latency analytics. SENDING with
            // LOCALLY_COMMITTED starts the timer, SENT with PERSISTED_REMOTE marks it sent, and
            // RECEIVED with PERSISTED_REMOTE marks it delivered. Every other pairing records
            // nothing.
            if (this.accountProvider.getUserId().equals(message.from())) {
                switch (oldMessageStatus) {
                    case SENDING:
                        if (deltaStatus == Delta.Status.LOCALLY_COMMITTED) {
                            message.id();
                            for (ChangeListener observer : this.observers) {
                            }
                            this.analytics.startLatency(message.to(), message.id(), this.syncCallback.getConnectionInfo());
                            break;
                        }
                        break;
                    case SENT:
                        if (deltaStatus == Delta.Status.PERSISTED_REMOTE) {
                            message.id();
                            for (ChangeListener observer : this.observers) {
                            }
                            this.analytics.markSent(message.id(), this.syncCallback.getConnectionInfo());
                            break;
                        }
                        break;
                    case RECEIVED:
                        if (deltaStatus == Delta.Status.PERSISTED_REMOTE) {
                            message.id();
                            for (ChangeListener observer : this.observers) {
                            }
                            this.analytics.markDelivered(message.id(), this.syncCallback.getConnectionInfo());
                            break;
                        }
                        break;
                }
            }
            // Badges count only remote-persisted messages whose status is not OPENED, DELETED,
            // UNKNOWN or, below, FAILED. For example, a channel 3 message from another user with
            // status SENT increments the channel count, while the user's own message increments
            // nothing.
            if (delta.getStatus() == Delta.Status.PERSISTED_REMOTE && MessageStatus.fromMessage(message) != MessageStatus.OPENED && MessageStatus.fromMessage(message) != MessageStatus.DELETED && MessageStatus.fromMessage(message) != MessageStatus.UNKNOWN) {
                byte channel = message.channel();
                if (oldMessageStatus == MessageStatus.FAILED) {
                    return;
                }
                // Channels 1 and 3 count as channel messages and channel 0 as direct; a message on
                // any other channel value is not counted.
                if ((channel == (byte) 1 || channel == (byte) 3) && !message.from().equals(this.accountProvider.getUserId())) {
                    this.flashCallbacks.incrementChannelMessages();
                } else if (channel == (byte) 0 && !message.from().equals(this.accountProvider.getUserId())) {
                    this.flashCallbacks.incrementDirectMessages();
                }
            }
        }
    }

    private void handleContactDelta(Contact contact, Delta delta) {
        // One fixed contact id is excluded from friend-request counting.
        if (getCollection("CONTACTS_COLLECTION") != null && !"1618650858429213".equals(contact.id())) {
            byte friendshipStatus = contact.friendshipStatus();
            // Counted only when the contact reaches the server with friendship status 2, so a
            // locally committed save never increments the badge.
            if (delta.getStatus() == Delta.Status.PERSISTED_REMOTE && friendshipStatus == (byte) 2) {
                this.flashCallbacks.incrementFriendRequests();
            }
        }
    }

    /**
     * Only PERSISTED_REMOTE deltas reach group listeners. The other statuses read the id and walk
     * the set without notifying anyone.
     */
    private void handleGroupDelta(Group group, Delta delta) {
        if (getCollection("GROUPS_COLLECTION") != null) {
            Delta.Status status = delta.getStatus();
            if (status == Delta.Status.LOCALLY_COMMITTED) {
                group.id();
                for (GroupDeltaListener groupListener : this.groupListeners) {
                }
            } else if (status == Delta.Status.PERSISTED_LOCAL) {
                group.id();
                for (GroupDeltaListener groupListener : this.groupListeners) {
                }
            } else if (status == Delta.Status.PERSISTED_REMOTE) {
                group.id();
                // Synchronizing on the handler matches add and remove, so another thread cannot
                // change the set mid-loop. A listener that adds or removes group listeners from
                // inside onGroupDelta re-enters the lock and changes the set during iteration,
                // which throws ConcurrentModificationException.
                synchronized (this) {
                    for (GroupDeltaListener groupListener : this.groupListeners) {
                        if (groupListener != null) {
                            groupListener.onGroupDelta(group);
                        }
                    }
                }
            }
        }
    }

    private void handleEventDelta() {
        if (getCollection("EVENTS_COLLECTION") == null) {
        }
    }

    /**
     * Acts on incoming messages, direct or channel, that arrive persisted remotely while their
     * status still reads SENDING, SENT, UPLOADING or FAILED. Each such message is re-saved on the
     * background executor. Only the SENT case also notifies message listeners, synchronously on
     * the delivering thread.
     */
    private void notifyMessageStatus(Message message, Delta.Status status) {
        MessageStatus oldMessageStatus = MessageStatus.fromMessage(message);
        if ((isIncomingDirectMessage(message) || isOtherChannelMessage(message)) && status == Delta.Status.PERSISTED_REMOTE && (oldMessageStatus == MessageStatus.SENDING || oldMessageStatus == MessageStatus.SENT || oldMessageStatus == MessageStatus.UPLOADING || oldMessageStatus == MessageStatus.FAILED)) {
            // Submitted to the executor rather than run here, so the save happens off the delta
            // thread. The task reads the message later, on another thread.
            this.executor.execute(new MarkReceivedTask(this, message));
            switch (oldMessageStatus) {
                case SENT:
                    synchronized (this) {
                        for (MessageListener listener : this.messageListeners) {
                            if (listener != null) {
                                listener.onMessage(message);
                            }
                        }
                    }
                    return;
                default:
                    return;
            }
        }
    }

    private boolean isOtherChannelMessage(Message message) {
        // True for channel 1 or 3 messages that the current user did not send.
        return (message.channel() == (byte) 1 || message.channel() == (byte) 3) && !this.accountProvider.getUserId().equals(message.from());
    }

    private boolean isIncomingDirectMessage(Message message) {
        // True for channel 0 messages from someone else whose type is not 4.
        return message.channel() == (byte) 0 && !this.accountProvider.getUserId().equals(message.from()) && message.type() != (byte) 4;
    }

    private static Message deserializeMessage(ByteBuffer buffer) {
        // A null blob yields null, and decodeDelta passes that null on to its caller.
        return buffer == null ? null : MessageObject.getRootAsMessageObject(buffer).object(new Message());
    }

    private static Contact deserializeContact(ByteBuffer buffer) {
        return buffer == null ? null : ContactObject.getRootAsContactObject(buffer).object(new Contact());
    }

    private static Group deserializeGroup(ByteBuffer buffer) {
        return buffer == null ? null : Group.getRootAsGroup(buffer, new Group());
    }

    private static Event deserializeEvent(ByteBuffer buffer) {
        return buffer == null ? null : Event.getRootAsEvent(buffer, new Event());
    }

    /**
     * A missing list is created, and the list is stored back each time. Duplicate consumers are
     * not filtered, so a consumer added twice receives each delta twice. The key must equal the
     * delta collection name's toString form, or this list is never looked up.
     */
    public final void addCollectionListener(String collection, ResultConsumer listener) {
        List<WeakReference<ResultConsumer>> listeners = this.collectionListeners.get(collection);
        if (listeners == null) {
            listeners = new ArrayList();
        }
        listeners.add(new WeakReference(listener));
        this.collectionListeners.put(collection, listeners);
    }

    private CollectionName getCollectionName(String collection) {
        // Returns null for a key that registerCollection never stored.
        return this.collectionNames.get(collection);
    }

    private Collection getCollection(String collection) {
        return this.collections.get(collection);
    }

    /**
     * Rebuilds the message blob with the current time in the slot between the sent and opened
     * timestamps, and saves it back to the inbox. It is only created from inbox handling, which
     * first checks that the inbox handle exists, so the lookup in run finds it.
     */
    static final class MarkReceivedTask implements Runnable {
        final OmnistoreSyncHandler handler;
        final Message message;

        MarkReceivedTask(OmnistoreSyncHandler handler, Message message) {
            this.handler = handler;
            this.message = message;
        }

        @Override
        public final void run() {
            this.message.id();
            // These defaults are serialized as they are when the message has no attachment.
            String fallback_media_id = "";
            String snippet = "";
            String payload = "";
            int[] dim = new int[1];
            if (this.message.attachment() != null) {
                fallback_media_id = this.message.attachment().fallbackMediaId();
                snippet = this.message.attachment().snippet();
                payload = this.message.attachment().payload();
                dim = ContactSerializer.getMediaDimensions(this.message);
            }
            // Every other field is copied from the decoded message; the last argument records
            // whether an attachment is present.
            byte[] blob = ContactSerializer.serialize(this.message.type(), this.message.mediaSource(), this.message.id(), this.message.from(), this.message.to(), this.message.text(), this.message.media(), fallback_media_id, snippet, payload, this.message.channel(), this.message.storyPrivacy(), ContactSerializer.getMediaMetadata(this.message), this.message.photoDurationS(), this.message.mediaUploadQueueNumber(), dim, this.message.failedTs(), this.message.uploadingTs(), this.message.sendingTs(), this.message.sentTs(), Clock.now(), this.message.openedTs(), this.message.deletedTs(), this.message.viewCount(), this.message.attachment() != null);
            // The save is keyed by message id, and the uploading timestamp, as text, is passed as
            // the second argument.
            OmnistoreSyncHandler.collectionFor(this.handler, "INBOX_COLLECTION").saveObject(this.message.id(), Long.toString(this.message.uploadingTs()), blob);
        }
    }
}
