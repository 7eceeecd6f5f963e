// Written to the layout flatc generates for the sync protocol schema (see package-info).

package com.facebook.flash.omnistore.syncprotocol;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * An event in the "flash_events" collection. type 0 carries a custom JSON payload (custom), type
 * 1 a message-opened event. An event with an expiry_ts past is no longer read; 0 never expires.
 */
@SuppressWarnings("unused")
public final class Event extends Table {
  public static Event getRootAsEvent(ByteBuffer _bb) { return getRootAsEvent(_bb, new Event()); }
  /**
   * Treats the int at the buffer's position as the offset to the Event table, after forcing
   * little-endian order.
   */
  public static Event getRootAsEvent(ByteBuffer _bb, Event obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public Event __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public String id() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer idAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  /**
   * Decides which payload to read, custom or messageOpened. An event with no stored type reads as
   * 0.
   */
  public byte type() { int o = __offset(6); return o != 0 ? bb.get(o + bb_pos) : 0; }
  public String custom() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer customAsByteBuffer() { return __vector_as_bytebuffer(8, 1); }
  public MessageOpenedEvent messageOpened() { return messageOpened(new MessageOpenedEvent()); }
  /**
   * Follows slot 3's relative offset to the nested MessageOpenedEvent and repoints obj at it.
   * Returns null when absent.
   */
  public MessageOpenedEvent messageOpened(MessageOpenedEvent obj) { int o = __offset(10); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  /**
   * Reads 8 bytes. An absent field gives 0L, the value the class comment treats as never expiring.
   */
  public long expiryTs() { int o = __offset(12); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }

  /**
   * Build the id, custom string and MessageOpenedEvent first. idOffset must be non-zero, or
   * endEvent throws.
   */
  public static int createEvent(FlatBufferBuilder builder,
      int idOffset,
      byte type,
      int customOffset,
      int messageOpenedOffset,
      long expiryTs) {
    builder.startTable(5);
    // Adds the 8-byte expiryTs first, then the 4-byte offsets, then the 1-byte type, keeping
    // alignment padding small.
    Event.addExpiryTs(builder, expiryTs);
    Event.addMessageOpened(builder, messageOpenedOffset);
    Event.addCustom(builder, customOffset);
    Event.addId(builder, idOffset);
    Event.addType(builder, type);
    return Event.endEvent(builder);
  }

  public static void startEvent(FlatBufferBuilder builder) { builder.startTable(5); }
  public static void addId(FlatBufferBuilder builder, int idOffset) { builder.addOffset(0, idOffset, 0); }
  public static void addType(FlatBufferBuilder builder, byte type) { builder.addByte(1, type, 0); }
  public static void addCustom(FlatBufferBuilder builder, int customOffset) { builder.addOffset(2, customOffset, 0); }
  public static void addMessageOpened(FlatBufferBuilder builder, int messageOpenedOffset) { builder.addOffset(3, messageOpenedOffset, 0); }
  /**
   * An expiryTs of 0 matches the default and is not stored.
   */
  public static void addExpiryTs(FlatBufferBuilder builder, long expiryTs) { builder.addLong(4, expiryTs, 0L); }
  public static int endEvent(FlatBufferBuilder builder) {
    int o = builder.endTable();
    // Slot 0, id, must be present. required throws otherwise.
    builder.required(o, 4);  // id
    return o;
  }
  /**
   * Marks the event as the buffer root so getRootAsEvent can find it. Call it once, after
   * endEvent.
   */
  public static void finishEventBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }
}
