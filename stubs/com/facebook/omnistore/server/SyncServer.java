// Stand-in for the maker's Omnistore sync server, run in the same process on the in-process MQTT
// broker (topic "/t_omnistore_sync"). It keeps every user's collections in memory: a client may
// subscribe to and write only collections whose last segment is its own user id. Each write is
// stored (a contact with the contact's presence) and pushed to every session subscribed to the
// collection (the writer's copy carries its request id as the confirmation); stored procedures
// are applied once per request id by FlashSyncRules, which also carries messages to their
// recipients and mirrors contacts.
package com.facebook.omnistore.server;

import com.facebook.omnistore.CollectionName;
import com.facebook.omnistore.SyncProtocol;
import com.facebook.realtime.client.RealtimeBroker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SyncServer implements RealtimeBroker.TopicHandler {
  public static final String TOPIC = "/t_omnistore_sync";

  private static SyncServer instance;

  private final FlashSyncRules rules = new FlashSyncRules(this);
  private final Map<String, LinkedHashMap<String, SyncProtocol.Record>> collections =
      new HashMap<String, LinkedHashMap<String, SyncProtocol.Record>>();
  private final Map<String, Set<RealtimeBroker.Session>> subscribers =
      new HashMap<String, Set<RealtimeBroker.Session>>();
  /** Results of the procedures applied, by request id, sent again for a repeated request. */
  private final Map<String, SyncProtocol.Frame> results = new HashMap<String, SyncProtocol.Frame>();
  private final List<Object[]> outbox = new ArrayList<Object[]>();

  private SyncServer() {
  }

  /** Puts the server on the broker once per process. */
  public static synchronized SyncServer install() {
    if (instance == null) {
      instance = new SyncServer();
      RealtimeBroker.get().registerHandler(TOPIC, instance);
    }
    return instance;
  }

  public static synchronized SyncServer get() {
    return install();
  }

  public FlashSyncRules getRules() {
    return rules;
  }

  @Override
  public void onPublish(RealtimeBroker.Session from, String topic, byte[] payload) {
    SyncProtocol.Frame frame;
    try {
      frame = SyncProtocol.decode(payload);
    } catch (IOException e) {
      return;
    }
    synchronized (this) {
      handle(from, frame);
    }
    flush();
  }

  @Override
  public synchronized void onDisconnect(RealtimeBroker.Session session) {
    for (Set<RealtimeBroker.Session> sessions : subscribers.values()) {
      sessions.remove(session);
    }
  }

  private void handle(RealtimeBroker.Session from, SyncProtocol.Frame frame) {
    String userId = from.getUserId();
    switch (frame.op) {
      case SyncProtocol.SUBSCRIBE:
        if (!isOwnCollection(userId, frame.collection)) {
          return;
        }
        Set<RealtimeBroker.Session> sessions = subscribers.get(frame.collection);
        if (sessions == null) {
          sessions = new HashSet<RealtimeBroker.Session>();
          subscribers.put(frame.collection, sessions);
        }
        sessions.add(from);
        SyncProtocol.Frame snapshot = SyncProtocol.Frame.of(SyncProtocol.SNAPSHOT);
        snapshot.collection = frame.collection;
        snapshot.records.addAll(table(frame.collection).values());
        queue(from, snapshot);
        return;
      case SyncProtocol.SAVE:
        if (isOwnCollection(userId, frame.collection)) {
          String name = CollectionName.parse(frame.collection).getName();
          byte[] blob = rules.beforeSave(userId, name, frame.blob);
          put(frame.collection, frame.primaryKey, frame.sortKey, blob, from, frame.requestId);
          rules.onSaved(userId, name, new SyncProtocol.Record(frame.primaryKey, frame.sortKey, blob));
        }
        return;
      case SyncProtocol.DELETE:
        if (isOwnCollection(userId, frame.collection)) {
          remove(frame.collection, frame.primaryKey, from, frame.requestId);
          rules.onDeleted(userId, CollectionName.parse(frame.collection).getName(),
              frame.primaryKey);
        }
        return;
      case SyncProtocol.PROCEDURE:
        SyncProtocol.Frame result = results.get(frame.requestId);
        if (result == null) {
          result = SyncProtocol.Frame.of(SyncProtocol.RESULT);
          result.requestId = frame.requestId;
          result.procedure = frame.procedure;
          result.blob = rules.applyProcedure(userId, frame.procedure,
              frame.blob == null ? new byte[0] : frame.blob);
          results.put(frame.requestId, result);
        }
        queue(from, result);
        return;
      default:
        return;
    }
  }

  /** Collection keys are "name:userId". */
  /** Sends a user's sessions every collection they subscribe to again (procedure 104). */
  void resync(String userId) {
    for (Map.Entry<String, Set<RealtimeBroker.Session>> entry : subscribers.entrySet()) {
      if (!isOwnCollection(userId, entry.getKey())) {
        continue;
      }
      for (RealtimeBroker.Session session : entry.getValue()) {
        SyncProtocol.Frame snapshot = SyncProtocol.Frame.of(SyncProtocol.SNAPSHOT);
        snapshot.collection = entry.getKey();
        snapshot.records.addAll(table(entry.getKey()).values());
        queue(session, snapshot);
      }
    }
  }

  private static boolean isOwnCollection(String userId, String collection) {
    List<String> segments = CollectionName.parse(collection).getSegments();
    return !segments.isEmpty() && segments.get(segments.size() - 1).equals(userId);
  }

  private LinkedHashMap<String, SyncProtocol.Record> table(String collection) {
    LinkedHashMap<String, SyncProtocol.Record> table = collections.get(collection);
    if (table == null) {
      table = new LinkedHashMap<String, SyncProtocol.Record>();
      collections.put(collection, table);
    }
    return table;
  }

  /** The key of a user's collection, for instance ("flash_groups", "42") gives "flash_groups:42". */
  public static String key(String name, String userId) {
    return name + ":" + userId;
  }

  public synchronized SyncProtocol.Record get(String collection, String primaryKey) {
    return table(collection).get(primaryKey);
  }

  public synchronized List<SyncProtocol.Record> records(String collection) {
    return new ArrayList<SyncProtocol.Record>(table(collection).values());
  }

  /**
   * Stores an object and pushes it to the collection's subscribers: at once, or, while a request
   * is being handled, once it is done.
   */
  public void put(String collection, String primaryKey, String sortKey, byte[] blob) {
    synchronized (this) {
      put(collection, primaryKey, sortKey, blob, null, "");
    }
    if (!Thread.holdsLock(this)) {
      flush();
    }
  }

  public void remove(String collection, String primaryKey) {
    synchronized (this) {
      remove(collection, primaryKey, null, "");
    }
    if (!Thread.holdsLock(this)) {
      flush();
    }
  }

  private void put(String collection, String primaryKey, String sortKey, byte[] blob,
      RealtimeBroker.Session writer, String requestId) {
    CollectionName name = CollectionName.parse(collection);
    List<String> segments = name.getSegments();
    if (!segments.isEmpty()) {
      blob = rules.withPresence(segments.get(segments.size() - 1), name.getName(), blob);
    }
    table(collection).put(primaryKey, new SyncProtocol.Record(primaryKey, sortKey, blob));
    rules.onStored(name.getName(), blob);
    SyncProtocol.Frame saved = SyncProtocol.Frame.of(SyncProtocol.SAVED);
    saved.collection = collection;
    saved.primaryKey = primaryKey;
    saved.sortKey = sortKey;
    saved.blob = blob;
    push(collection, saved, writer, requestId);
  }

  private void remove(String collection, String primaryKey, RealtimeBroker.Session writer,
      String requestId) {
    table(collection).remove(primaryKey);
    SyncProtocol.Frame deleted = SyncProtocol.Frame.of(SyncProtocol.DELETED);
    deleted.collection = collection;
    deleted.primaryKey = primaryKey;
    push(collection, deleted, writer, requestId);
  }

  /** The writer gets the frame with its request id; the other subscribers without. */
  private void push(String collection, SyncProtocol.Frame frame, RealtimeBroker.Session writer,
      String requestId) {
    Set<RealtimeBroker.Session> sessions = subscribers.get(collection);
    if (sessions != null) {
      for (RealtimeBroker.Session session : sessions) {
        if (session != writer) {
          queue(session, frame);
        }
      }
    }
    if (writer != null) {
      SyncProtocol.Frame answer = copy(frame);
      answer.requestId = requestId;
      queue(writer, answer);
    }
  }

  private static SyncProtocol.Frame copy(SyncProtocol.Frame frame) {
    SyncProtocol.Frame copy = SyncProtocol.Frame.of(frame.op);
    copy.collection = frame.collection;
    copy.primaryKey = frame.primaryKey;
    copy.sortKey = frame.sortKey;
    copy.blob = frame.blob;
    copy.procedure = frame.procedure;
    copy.records.addAll(frame.records);
    return copy;
  }

  private void queue(RealtimeBroker.Session session, SyncProtocol.Frame frame) {
    outbox.add(new Object[] {session, SyncProtocol.encode(frame)});
  }

  /** Sends what handling queued, outside the lock, so clients may write back at once. */
  private void flush() {
    while (true) {
      Object[] next;
      synchronized (this) {
        if (outbox.isEmpty()) {
          return;
        }
        next = outbox.remove(0);
      }
      ((RealtimeBroker.Session) next[0]).send(TOPIC, (byte[]) next[1]);
    }
  }
}
