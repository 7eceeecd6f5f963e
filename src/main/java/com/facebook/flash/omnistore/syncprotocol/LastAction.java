// Written to the layout flatc generates for the sync protocol schema (see package-info).

package com.facebook.flash.omnistore.syncprotocol;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The last exchange with a contact: its ActionType, the MessageType involved and when.
 */
@SuppressWarnings("unused")
public final class LastAction extends Table {
  public static LastAction getRootAsLastAction(ByteBuffer _bb) { return getRootAsLastAction(_bb, new LastAction()); }
  /**
   * Forces little-endian order and treats the int at the buffer's position as the offset to the
   * LastAction table.
   */
  public static LastAction getRootAsLastAction(ByteBuffer _bb, LastAction obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public LastAction __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Returns an ActionType code. An absent field reads as 0, which is NONE.
   */
  public byte type() { int o = __offset(4); return o != 0 ? bb.get(o + bb_pos) : 0; }
  /**
   * Returns the MessageType of the last exchange. 0 when absent.
   */
  public byte contentType() { int o = __offset(6); return o != 0 ? bb.get(o + bb_pos) : 0; }
  /**
   * Returns 0L both when never written and when stored as 0, since addTimestamp skips the default.
   */
  public long timestamp() { int o = __offset(8); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }

  /**
   * Takes only scalars, so nothing needs building first. It must still not run while another table
   * is open on this builder.
   */
  public static int createLastAction(FlatBufferBuilder builder,
      byte type,
      byte contentType,
      long timestamp) {
    builder.startTable(3);
    // Adds the 8-byte timestamp before the two 1-byte codes to limit padding.
    LastAction.addTimestamp(builder, timestamp);
    LastAction.addContentType(builder, contentType);
    LastAction.addType(builder, type);
    return LastAction.endLastAction(builder);
  }

  public static void startLastAction(FlatBufferBuilder builder) { builder.startTable(3); }
  public static void addType(FlatBufferBuilder builder, byte type) { builder.addByte(0, type, 0); }
  public static void addContentType(FlatBufferBuilder builder, byte contentType) { builder.addByte(1, contentType, 0); }
  public static void addTimestamp(FlatBufferBuilder builder, long timestamp) { builder.addLong(2, timestamp, 0L); }
  public static int endLastAction(FlatBufferBuilder builder) {
    int o = builder.endTable();
    // No field is required, so a LastAction with every value at its default ends as a table with
    // no stored fields.
    return o;
  }
}
