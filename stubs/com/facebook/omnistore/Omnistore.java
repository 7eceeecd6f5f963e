// Stand-in for the Omnistore sync library (com.facebook.omnistore, a native store with its own
// sync protocol). Collections are kept in an in-memory database; every save and delete is applied
// locally, reported as a LOCALLY_COMMITTED delta, and sent as a frame through the MQTT link. The
// sync server answers each with the object as it now holds it, which is reported as a
// PERSISTED_REMOTE delta; objects the server changes on its own (stored procedures, other users)
// arrive the same way. Writes and stored procedures the server has not answered are sent again on
// every new connection.
package com.facebook.omnistore;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class Omnistore {
  public interface DeltaReceivedCallback {
    void onDeltaReceived(Delta[] deltas);
  }

  public interface StoredProcedureResultCallback {
    void onStoredProcedureResult(int procedureId, ByteBuffer result);
  }

  private final OmnistoreDatabase database;
  private final String deviceId;
  private final MqttProtocolProvider protocol;
  private final OmnistoreSettings settings;
  private final Map<CollectionName, Collection> collections =
      new LinkedHashMap<CollectionName, Collection>();
  private final List<DeltaReceivedCallback> deltaCallbacks =
      new CopyOnWriteArrayList<DeltaReceivedCallback>();
  private final List<StoredProcedureResultCallback> procedureCallbacks =
      new CopyOnWriteArrayList<StoredProcedureResultCallback>();
  /** Frames the server has not answered yet, by request id, in the order they were made. */
  private final LinkedHashMap<String, SyncProtocol.Frame> pending =
      new LinkedHashMap<String, SyncProtocol.Frame>();
  private final ArrayDeque<Runnable> deliveries = new ArrayDeque<Runnable>();
  private boolean delivering;
  private boolean started;
  private long requestCounter;

  Omnistore(OmnistoreDatabase database, String deviceId, MqttProtocolProvider protocol,
      OmnistoreSettings settings) {
    this.database = database;
    this.deviceId = deviceId;
    this.protocol = protocol;
    this.settings = settings;
    protocol.setReceiver(new MqttProtocolProvider.Receiver() {
      @Override
      public void onConnectionEstablished() {
        Omnistore.this.onConnectionEstablished();
      }

      @Override
      public void onMessage(byte[] payload) {
        Omnistore.this.onMessage(payload);
      }
    });
  }

  OmnistoreDatabase database() {
    return database;
  }

  public CollectionName.Builder createCollectionNameBuilder(String name) {
    return new CollectionName.Builder(name);
  }

  /**
   * Subscribing twice to one name gives the same collection. Once started, the server is asked for
   * the collection's current objects.
   */
  public Collection subscribeCollection(CollectionName name, SubscriptionParams params) {
    boolean isNew;
    Collection collection;
    synchronized (this) {
      collection = collections.get(name);
      isNew = collection == null;
      if (isNew) {
        collection = new Collection(this, name);
        collections.put(name, collection);
      }
    }
    if (isNew && isStarted()) {
      sendSubscribe(name);
    }
    return collection;
  }

  public void addDeltaReceivedCallback(DeltaReceivedCallback callback) {
    deltaCallbacks.add(callback);
  }

  public void addStoredProcedureResultCallback(StoredProcedureResultCallback callback) {
    procedureCallbacks.add(callback);
  }

  /**
   * Sends the procedure to the server, which applies it once, whatever the number of sends, and
   * answers with a result that goes to the StoredProcedureResultCallbacks.
   */
  public void applyStoredProcedure(int procedureId, byte[] payload) {
    SyncProtocol.Frame frame = SyncProtocol.Frame.of(SyncProtocol.PROCEDURE);
    frame.procedure = procedureId;
    frame.blob = payload == null ? new byte[0] : payload.clone();
    synchronized (this) {
      frame.requestId = nextRequestId();
      pending.put(frame.requestId, frame);
    }
    if (isStarted()) {
      protocol.send(SyncProtocol.encode(frame));
    }
  }

  /** Starts syncing: the subscribed collections are fetched and queued writes sent. */
  public void start() {
    synchronized (this) {
      if (started) {
        return;
      }
      started = true;
    }
    resync(true);
  }

  public synchronized boolean isStarted() {
    return started;
  }

  void saveObject(CollectionName name, String primaryKey, String sortKey, byte[] blob) {
    SyncProtocol.Frame frame = SyncProtocol.Frame.of(SyncProtocol.SAVE);
    frame.collection = name.toString();
    frame.primaryKey = primaryKey;
    frame.sortKey = sortKey;
    frame.blob = blob;
    synchronized (this) {
      database.put(name, primaryKey, sortKey, blob);
      frame.requestId = nextRequestId();
      pending.put(frame.requestId, frame);
      enqueueDeltas(new Delta(name, Delta.Type.SAVE, Delta.Status.LOCALLY_COMMITTED, primaryKey,
          sortKey, blob));
    }
    deliver();
    if (isStarted()) {
      protocol.send(SyncProtocol.encode(frame));
    }
  }

  void deleteObject(CollectionName name, String primaryKey) {
    SyncProtocol.Frame frame = SyncProtocol.Frame.of(SyncProtocol.DELETE);
    frame.collection = name.toString();
    frame.primaryKey = primaryKey;
    synchronized (this) {
      database.remove(name, primaryKey);
      frame.requestId = nextRequestId();
      pending.put(frame.requestId, frame);
      enqueueDeltas(new Delta(name, Delta.Type.DELETE, Delta.Status.LOCALLY_COMMITTED, primaryKey,
          "", null));
    }
    deliver();
    if (isStarted()) {
      protocol.send(SyncProtocol.encode(frame));
    }
  }

  private String nextRequestId() {
    return deviceId + "/" + System.identityHashCode(this) + "/" + (++requestCounter);
  }

  void onConnectionEstablished() {
    if (isStarted()) {
      // Without connect-message subscriptions the collections are only fetched at start.
      resync(settings.enableConnectMessageSubscriptions);
    }
  }

  /** Asks for every subscribed collection, then sends every unanswered frame again, in order. */
  private void resync(boolean subscribe) {
    List<CollectionName> names;
    List<SyncProtocol.Frame> unanswered;
    synchronized (this) {
      names = new ArrayList<CollectionName>(collections.keySet());
      unanswered = new ArrayList<SyncProtocol.Frame>(pending.values());
    }
    for (CollectionName name : subscribe ? names : new ArrayList<CollectionName>()) {
      sendSubscribe(name);
    }
    for (SyncProtocol.Frame frame : unanswered) {
      protocol.send(SyncProtocol.encode(frame));
    }
  }

  private void sendSubscribe(CollectionName name) {
    SyncProtocol.Frame frame = SyncProtocol.Frame.of(SyncProtocol.SUBSCRIBE);
    frame.collection = name.toString();
    protocol.send(SyncProtocol.encode(frame));
  }

  void onMessage(byte[] payload) {
    SyncProtocol.Frame frame;
    try {
      frame = SyncProtocol.decode(payload);
    } catch (IOException e) {
      return;
    }
    synchronized (this) {
      switch (frame.op) {
        case SyncProtocol.SAVED:
          applyRemoteSave(frame);
          break;
        case SyncProtocol.DELETED:
          applyRemoteDelete(frame);
          break;
        case SyncProtocol.SNAPSHOT:
          applySnapshot(frame);
          break;
        case SyncProtocol.RESULT:
          applyResult(frame);
          break;
        default:
          break;
      }
    }
    deliver();
  }

  private CollectionName subscribedName(String key) {
    for (CollectionName name : collections.keySet()) {
      if (name.toString().equals(key)) {
        return name;
      }
    }
    return null;
  }

  /** True when a write of this device to that object still waits for the server. */
  private boolean hasPendingWrite(String collection, String primaryKey) {
    for (SyncProtocol.Frame frame : pending.values()) {
      if (frame.op != SyncProtocol.PROCEDURE && frame.collection.equals(collection)
          && frame.primaryKey.equals(primaryKey)) {
        return true;
      }
    }
    return false;
  }

  private void applyRemoteSave(SyncProtocol.Frame frame) {
    pending.remove(frame.requestId);
    CollectionName name = subscribedName(frame.collection);
    // A later local write of the same object wins over the server's answer to an earlier one.
    if (name == null || hasPendingWrite(frame.collection, frame.primaryKey)) {
      return;
    }
    database.put(name, frame.primaryKey, frame.sortKey, frame.blob);
    enqueueDeltas(new Delta(name, Delta.Type.SAVE, Delta.Status.PERSISTED_REMOTE,
        frame.primaryKey, frame.sortKey, frame.blob));
  }

  private void applyRemoteDelete(SyncProtocol.Frame frame) {
    pending.remove(frame.requestId);
    CollectionName name = subscribedName(frame.collection);
    if (name == null || hasPendingWrite(frame.collection, frame.primaryKey)) {
      return;
    }
    database.remove(name, frame.primaryKey);
    enqueueDeltas(new Delta(name, Delta.Type.DELETE, Delta.Status.PERSISTED_REMOTE,
        frame.primaryKey, "", null));
  }

  /**
   * Brings the local collection to the server's objects, leaving objects with unanswered local
   * writes alone. Only objects that differ are reported.
   */
  private void applySnapshot(SyncProtocol.Frame frame) {
    CollectionName name = subscribedName(frame.collection);
    if (name == null) {
      return;
    }
    List<Delta> deltas = new ArrayList<Delta>();
    Set<String> onServer = new HashSet<String>();
    for (SyncProtocol.Record record : frame.records) {
      onServer.add(record.primaryKey);
      if (hasPendingWrite(frame.collection, record.primaryKey)) {
        continue;
      }
      OmnistoreDatabase.Row row = database.find(name, record.primaryKey);
      if (row == null || !Arrays.equals(row.blob, record.blob)
          || !row.sortKey.equals(record.sortKey)) {
        database.put(name, record.primaryKey, record.sortKey, record.blob);
        deltas.add(new Delta(name, Delta.Type.SAVE, Delta.Status.PERSISTED_REMOTE,
            record.primaryKey, record.sortKey, record.blob));
      }
    }
    for (String key : database.keys(name)) {
      if (!onServer.contains(key) && !hasPendingWrite(frame.collection, key)) {
        database.remove(name, key);
        deltas.add(new Delta(name, Delta.Type.DELETE, Delta.Status.PERSISTED_REMOTE, key, "",
            null));
      }
    }
    if (!deltas.isEmpty()) {
      enqueueDeltas(deltas.toArray(new Delta[deltas.size()]));
    }
  }

  private void applyResult(SyncProtocol.Frame frame) {
    // A result for a request answered before (a resend) is not reported twice.
    if (pending.remove(frame.requestId) == null) {
      return;
    }
    final int procedureId = frame.procedure;
    final byte[] result = frame.blob == null ? new byte[0] : frame.blob;
    deliveries.add(new Runnable() {
      @Override
      public void run() {
        for (StoredProcedureResultCallback callback : procedureCallbacks) {
          callback.onStoredProcedureResult(procedureId, ByteBuffer.wrap(result.clone()));
        }
      }
    });
  }

  private void enqueueDeltas(final Delta... deltas) {
    deliveries.add(new Runnable() {
      @Override
      public void run() {
        for (DeltaReceivedCallback callback : deltaCallbacks) {
          callback.onDeltaReceived(deltas.clone());
        }
      }
    });
  }

  /**
   * Runs queued deliveries in order, outside the lock. A callback that writes to the store while
   * being called has its own deltas delivered after it returns, by the same loop.
   */
  private void deliver() {
    while (true) {
      Runnable next;
      synchronized (this) {
        if (delivering) {
          return;
        }
        next = deliveries.poll();
        if (next == null) {
          return;
        }
        delivering = true;
      }
      try {
        next.run();
      } finally {
        synchronized (this) {
          delivering = false;
        }
      }
    }
  }
}
