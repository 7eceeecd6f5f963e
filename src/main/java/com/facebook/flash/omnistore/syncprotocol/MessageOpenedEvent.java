// Written to the layout flatc generates for the sync protocol schema (see package-info).

package com.facebook.flash.omnistore.syncprotocol;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Someone opened a message: which message, who, and when.
 */
@SuppressWarnings("unused")
public final class MessageOpenedEvent extends Table {
  public static MessageOpenedEvent getRootAsMessageOpenedEvent(ByteBuffer _bb) { return getRootAsMessageOpenedEvent(_bb, new MessageOpenedEvent()); }
  /**
   * Forces little-endian order and adds the root offset read at the buffer's position to that
   * position to find the table.
   */
  public static MessageOpenedEvent getRootAsMessageOpenedEvent(ByteBuffer _bb, MessageOpenedEvent obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public MessageOpenedEvent __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * The three fields sit in slots 0, 1 and 2, at vtable offsets 4, 6 and 8; a string that was
   * never written reads as null.
   */
  public String messageId() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  /**
   * Returns the string's UTF-8 bytes as a view of the buffer, without decoding them, or null when
   * the field is absent.
   */
  public ByteBuffer messageIdAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public String from() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer fromAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
  /**
   * An unwritten timestamp reads as 0, the same value addTimestamp leaves out, so a zero timestamp
   * and a missing one cannot be told apart.
   */
  public long timestamp() { int o = __offset(8); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }

  /**
   * Both string offsets must already be made in this builder before the call, because no object
   * may be created while a table is open.
   */
  public static int createMessageOpenedEvent(FlatBufferBuilder builder,
      int messageIdOffset,
      int fromOffset,
      long timestamp) {
    builder.startTable(3);
    // The 8-byte timestamp is added before the 4-byte offsets, largest first as flatc orders
    // fields, which keeps alignment padding low; the slot numbers, not the call order, decide
    // where readers find each field.
    MessageOpenedEvent.addTimestamp(builder, timestamp);
    MessageOpenedEvent.addFrom(builder, fromOffset);
    MessageOpenedEvent.addMessageId(builder, messageIdOffset);
    return MessageOpenedEvent.endMessageOpenedEvent(builder);
  }

  public static void startMessageOpenedEvent(FlatBufferBuilder builder) { builder.startTable(3); }
  public static void addMessageId(FlatBufferBuilder builder, int messageIdOffset) { builder.addOffset(0, messageIdOffset, 0); }
  public static void addFrom(FlatBufferBuilder builder, int fromOffset) { builder.addOffset(1, fromOffset, 0); }
  public static void addTimestamp(FlatBufferBuilder builder, long timestamp) { builder.addLong(2, timestamp, 0L); }
  public static int endMessageOpenedEvent(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
}
