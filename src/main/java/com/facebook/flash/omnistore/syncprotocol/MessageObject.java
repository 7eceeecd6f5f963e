// Written to the layout flatc generates for the sync protocol schema (see package-info).

package com.facebook.flash.omnistore.syncprotocol;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The stored root of a message record: the Message it holds.
 */
@SuppressWarnings("unused")
public final class MessageObject extends Table {
  /**
   * Allocates a new MessageObject on each call; the two-argument form lets a caller reuse one.
   */
  public static MessageObject getRootAsMessageObject(ByteBuffer _bb) { return getRootAsMessageObject(_bb, new MessageObject()); }
  /**
   * Switches the buffer to little-endian, the FlatBuffers byte order, then reads the root offset
   * stored at the buffer's position and adds that position to locate the table, so the buffer must
   * have been completed with finish, as finishMessageObjectBuffer does.
   */
  public static MessageObject getRootAsMessageObject(ByteBuffer _bb, MessageObject obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public MessageObject __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public Message object() { return object(new Message()); }
  /**
   * __offset(4) looks up slot 0 in the vtable and gives 0 when the field was never written, so an
   * absent Message reads as null; otherwise __indirect follows the stored offset to the Message
   * table, which is loaded into obj.
   */
  public Message object(Message obj) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }

  /**
   * objectOffset must come from a Message already ended in the same builder, since no table may be
   * started while another is open.
   */
  public static int createMessageObject(FlatBufferBuilder builder,
      int objectOffset) {
    builder.startTable(1);
    MessageObject.addObject(builder, objectOffset);
    return MessageObject.endMessageObject(builder);
  }

  public static void startMessageObject(FlatBufferBuilder builder) { builder.startTable(1); }
  /**
   * An offset of 0 equals the default and is not written, so object() then returns null.
   */
  public static void addObject(FlatBufferBuilder builder, int objectOffset) { builder.addOffset(0, objectOffset, 0); }
  public static int endMessageObject(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
  public static void finishMessageObjectBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }
}
