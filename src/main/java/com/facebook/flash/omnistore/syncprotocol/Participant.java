// Written to the layout flatc generates for the sync protocol schema (see package-info).

package com.facebook.flash.omnistore.syncprotocol;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A member of a group: user id and name.
 */
@SuppressWarnings("unused")
public final class Participant extends Table {
  public static Participant getRootAsParticipant(ByteBuffer _bb) { return getRootAsParticipant(_bb, new Participant()); }
  /**
   * Sets little-endian order and adds the root offset stored at the buffer's position to that
   * position to locate the table.
   */
  public static Participant getRootAsParticipant(ByteBuffer _bb, Participant obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public Participant __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Reads slot 0 at vtable offset 4 and returns null when it was never written, a case
   * endParticipant rejects for id.
   */
  public String id() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer idAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public String name() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer nameAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }

  public static int createParticipant(FlatBufferBuilder builder,
      int idOffset,
      int nameOffset) {
    builder.startTable(2);
    // Adds name before id, the reverse of slot order; each addOffset names its own slot, so
    // readers see the same layout either way.
    Participant.addName(builder, nameOffset);
    Participant.addId(builder, idOffset);
    return Participant.endParticipant(builder);
  }

  public static void startParticipant(FlatBufferBuilder builder) { builder.startTable(2); }
  /**
   * An idOffset of 0 matches the default and is not written, which makes endParticipant fail.
   */
  public static void addId(FlatBufferBuilder builder, int idOffset) { builder.addOffset(0, idOffset, 0); }
  public static void addName(FlatBufferBuilder builder, int nameOffset) { builder.addOffset(1, nameOffset, 0); }
  public static int endParticipant(FlatBufferBuilder builder) {
    int o = builder.endTable();
    // Checks that vtable offset 4, the id field, was written; flatbuffers-java throws an
    // AssertionError when it was not, so no Participant offset without an id is returned.
    builder.required(o, 4);  // id
    return o;
  }
}
