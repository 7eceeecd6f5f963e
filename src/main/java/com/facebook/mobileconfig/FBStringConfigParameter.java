/*
 * Reads and builds a one-field FlatBuffers table holding an optional string. Readers wrap a buffer
 * with getRootAs and then call value; writers run start, addValue and end in that order on one
 * builder, passing the offset of a string already written to it.
 */
package com.facebook.mobileconfig;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class FBStringConfigParameter extends Table {
  public static FBStringConfigParameter getRootAsFBStringConfigParameter(ByteBuffer _bb) { return getRootAsFBStringConfigParameter(_bb, new FBStringConfigParameter()); }
  /**
   * Forces little-endian order on the caller's buffer, then adds the root offset stored at its
   * position to locate the table.
   */
  public static FBStringConfigParameter getRootAsFBStringConfigParameter(ByteBuffer _bb, FBStringConfigParameter obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public final FBStringConfigParameter __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * Vtable entry 4 is field slot 0; an unset field gives offset 0 and so null.
   */
  public final String value() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public final ByteBuffer valueAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }

  public static int createFBStringConfigParameter(FlatBufferBuilder builder,
      int valueOffset) {
    builder.startTable(1);
    FBStringConfigParameter.addValue(builder, valueOffset);
    return FBStringConfigParameter.endFBStringConfigParameter(builder);
  }

  public static void startFBStringConfigParameter(FlatBufferBuilder builder) { builder.startTable(1); }
  public static void addValue(FlatBufferBuilder builder, int valueOffset) { builder.addOffset(0, valueOffset, 0); }
  public static int endFBStringConfigParameter(FlatBufferBuilder builder) {
    int o = builder.endTable();

    return o;
  }
}
