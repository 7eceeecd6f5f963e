// Written to the layout flatc generates for the sync protocol schema (see package-info).

package com.facebook.flash.omnistore.syncprotocol;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * What a media message points at besides its media handle: a fallback media id, a text snippet,
 * an opaque payload, and the media's sizes (width, height).
 */
@SuppressWarnings("unused")
public final class Attachment extends Table {
  /**
   * Allocates a new Attachment wrapper on every call. Use the two-argument form to reuse one
   * wrapper across many buffers.
   */
  public static Attachment getRootAsAttachment(ByteBuffer _bb) { return getRootAsAttachment(_bb, new Attachment()); }
  /**
   * Switches the caller's buffer to little-endian order and reads the 32-bit root offset stored at
   * the buffer's current position. It adds that position to locate the table: position 8 holding
   * 12 puts the table at 20. The buffer must hold a finished Attachment root at that position.
   */
  public static Attachment getRootAsAttachment(ByteBuffer _bb, Attachment obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  /**
   * Repoints this wrapper at another table in place and returns it, so one object can be reused
   * instead of allocating.
   */
  public Attachment __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Vtable offset 4 is field slot 0. __offset returns 0 when the field was never written, and that
   * becomes null here.
   */
  public String fallbackMediaId() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer fallbackMediaIdAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public String snippet() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer snippetAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
  public String payload() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer payloadAsByteBuffer() { return __vector_as_bytebuffer(8, 1); }
  /**
   * Reads the j-th 32-bit int at vector start + 4*j, so j must lie in 0..sizesLength()-1. With no
   * sizes vector stored, every j yields 0.
   */
  public int sizes(int j) { int o = __offset(10); return o != 0 ? bb.getInt(__vector(o) + j * 4) : 0; }
  public int sizesLength() { int o = __offset(10); return o != 0 ? __vector_len(o) : 0; }
  /**
   * Returns a view over the raw little-endian ints, 4 bytes per element, or null when sizes is
   * absent.
   */
  public ByteBuffer sizesAsByteBuffer() { return __vector_as_bytebuffer(10, 4); }

  /**
   * Each offset argument must already have been built on the same builder, because strings and
   * vectors cannot be created while a table is open. Passing 0 leaves that field out, and its
   * reader then returns null.
   */
  public static int createAttachment(FlatBufferBuilder builder,
      int fallbackMediaIdOffset,
      int snippetOffset,
      int payloadOffset,
      int sizesOffset) {
    builder.startTable(4);
    // Adds fields in reverse slot order. They are all 4-byte offsets, so the order causes no extra
    // padding.
    Attachment.addSizes(builder, sizesOffset);
    Attachment.addPayload(builder, payloadOffset);
    Attachment.addSnippet(builder, snippetOffset);
    Attachment.addFallbackMediaId(builder, fallbackMediaIdOffset);
    return Attachment.endAttachment(builder);
  }

  public static void startAttachment(FlatBufferBuilder builder) { builder.startTable(4); }
  public static void addFallbackMediaId(FlatBufferBuilder builder, int fallbackMediaIdOffset) { builder.addOffset(0, fallbackMediaIdOffset, 0); }
  public static void addSnippet(FlatBufferBuilder builder, int snippetOffset) { builder.addOffset(1, snippetOffset, 0); }
  public static void addPayload(FlatBufferBuilder builder, int payloadOffset) { builder.addOffset(2, payloadOffset, 0); }
  public static void addSizes(FlatBufferBuilder builder, int sizesOffset) { builder.addOffset(3, sizesOffset, 0); }
  /**
   * The builder fills from the back, so elements are added last-first and data[0] ends up at index
   * 0. An empty array gives a zero-length vector.
   */
  public static int createSizesVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addInt(data[i]); return builder.endVector(); }
  /**
   * After this call, add exactly numElems ints last-first and call builder.endVector(). All of
   * this must happen before startAttachment.
   */
  public static void startSizesVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static int endAttachment(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
}
