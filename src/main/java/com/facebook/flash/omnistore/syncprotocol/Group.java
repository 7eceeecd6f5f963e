// Written to the layout flatc generates for the sync protocol schema (see package-info).

package com.facebook.flash.omnistore.syncprotocol;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A group chat in the "flash_groups" collection: id, title and members. Stored as the record's
 * root.
 */
@SuppressWarnings("unused")
public final class Group extends Table {
  public static Group getRootAsGroup(ByteBuffer _bb) { return getRootAsGroup(_bb, new Group()); }
  /**
   * Forces little-endian order and reads the root offset at the buffer's position to find the
   * Group table.
   */
  public static Group getRootAsGroup(ByteBuffer _bb, Group obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public Group __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public String id() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer idAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public String title() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer titleAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
  public Participant participants(int j) { return participants(new Participant(), j); }
  /**
   * Participants is a vector of table offsets. Element j holds a relative offset at vector start +
   * 4*j, which __indirect follows to the Participant table. j must be below participantsLength().
   */
  public Participant participants(Participant obj, int j) { int o = __offset(8); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  /**
   * Returns 0 when the vector is absent, so a loop from 0 to this length visits nothing.
   */
  public int participantsLength() { int o = __offset(8); return o != 0 ? __vector_len(o) : 0; }

  /**
   * participantsOffset comes from createParticipantsVector or from a startParticipantsVector /
   * endVector pair on this builder.
   */
  public static int createGroup(FlatBufferBuilder builder,
      int idOffset,
      int titleOffset,
      int participantsOffset) {
    builder.startTable(3);
    Group.addParticipants(builder, participantsOffset);
    Group.addTitle(builder, titleOffset);
    Group.addId(builder, idOffset);
    return Group.endGroup(builder);
  }

  public static void startGroup(FlatBufferBuilder builder) { builder.startTable(3); }
  public static void addId(FlatBufferBuilder builder, int idOffset) { builder.addOffset(0, idOffset, 0); }
  public static void addTitle(FlatBufferBuilder builder, int titleOffset) { builder.addOffset(1, titleOffset, 0); }
  public static void addParticipants(FlatBufferBuilder builder, int participantsOffset) { builder.addOffset(2, participantsOffset, 0); }
  /**
   * Each data[i] is a builder offset from ending a Participant table. addOffset turns it into an
   * offset relative to the slot it is written into. Elements go in last-first so data[0] stays at
   * index 0. Every Participant must be ended before this call.
   */
  public static int createParticipantsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  /**
   * After this call, add numElems table offsets last-first with builder.addOffset and call
   * endVector, all before startGroup.
   */
  public static void startParticipantsVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static int endGroup(FlatBufferBuilder builder) {
    int o = builder.endTable();
    // Slot 0, id, is mandatory. required throws if it was not added.
    builder.required(o, 4);  // id
    return o;
  }
  /**
   * Writes the root offset that getRootAsGroup reads. Call it once, after endGroup.
   */
  public static void finishGroupBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }
}
