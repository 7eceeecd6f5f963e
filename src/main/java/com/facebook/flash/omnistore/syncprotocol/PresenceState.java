// Written to the layout flatc generates for the sync protocol schema (see package-info).

package com.facebook.flash.omnistore.syncprotocol;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Where a contact was last seen: the chat thread they had open, and when.
 */
@SuppressWarnings("unused")
public final class PresenceState extends Table {
  public static PresenceState getRootAsPresenceState(ByteBuffer _bb) { return getRootAsPresenceState(_bb, new PresenceState()); }
  /**
   * Forces little-endian order, then finds the table by adding the root offset stored at the
   * buffer's position to that position.
   */
  public static PresenceState getRootAsPresenceState(ByteBuffer _bb, PresenceState obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public PresenceState __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * The thread id is slot 0 at vtable offset 4 and reads as null when it was never written.
   */
  public String threadId() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer threadIdAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  /**
   * Slot 1 at vtable offset 6; a missing field reads as 0, which is also the value addTimestamp
   * leaves out, so a zero timestamp is never stored.
   */
  public long timestamp() { int o = __offset(6); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }

  /**
   * threadIdOffset must be a string made in this builder before the call; passing 0 leaves the
   * field out, and threadId() then returns null.
   */
  public static int createPresenceState(FlatBufferBuilder builder,
      int threadIdOffset,
      long timestamp) {
    builder.startTable(2);
    // The long goes in before the offset, largest field first, to keep padding low.
    PresenceState.addTimestamp(builder, timestamp);
    PresenceState.addThreadId(builder, threadIdOffset);
    return PresenceState.endPresenceState(builder);
  }

  /**
   * The start, add and end calls can replace createPresenceState; endPresenceState must follow
   * startPresenceState on the same builder, and its result is the table offset that a parent table
   * or finish takes.
   */
  public static void startPresenceState(FlatBufferBuilder builder) { builder.startTable(2); }
  public static void addThreadId(FlatBufferBuilder builder, int threadIdOffset) { builder.addOffset(0, threadIdOffset, 0); }
  public static void addTimestamp(FlatBufferBuilder builder, long timestamp) { builder.addLong(1, timestamp, 0L); }
  public static int endPresenceState(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
}
