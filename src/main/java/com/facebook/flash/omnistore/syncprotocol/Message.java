// Written to the layout flatc generates for the sync protocol schema (see package-info).

package com.facebook.flash.omnistore.syncprotocol;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A message in the "flash_inbox" collection. Stored wrapped in a MessageObject. type is a
 * MessageType, channel a Channel; media is the media handle; thumbnail the JPEG bytes of a
 * media message's thumbnail. Each *_ts is the time (ms) the message reached that step, 0 when
 * it has not.
 */
@SuppressWarnings("unused")
public final class Message extends Table {
  public static Message getRootAsMessage(ByteBuffer _bb) { return getRootAsMessage(_bb, new Message()); }
  /**
   * Forces little-endian order and reads the int at the buffer's position as the offset to a
   * Message table. The buffer must have a Message as its root.
   */
  public static Message getRootAsMessage(ByteBuffer _bb, Message obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public Message __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * endMessage requires id, so builds from this class always set it.
   */
  public String id() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer idAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  /**
   * Returns a MessageType code. 0 when the field is absent.
   */
  public byte type() { int o = __offset(6); return o != 0 ? bb.get(o + bb_pos) : 0; }
  /**
   * Returns a 1-byte source code. 0 when never stored.
   */
  public byte mediaSource() { int o = __offset(8); return o != 0 ? bb.get(o + bb_pos) : 0; }
  /**
   * from and to are strings at slots 3 and 4. Each returns null when absent.
   */
  public String from() { int o = __offset(10); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer fromAsByteBuffer() { return __vector_as_bytebuffer(10, 1); }
  public String to() { int o = __offset(12); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer toAsByteBuffer() { return __vector_as_bytebuffer(12, 1); }
  public String text() { int o = __offset(14); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer textAsByteBuffer() { return __vector_as_bytebuffer(14, 1); }
  /**
   * The media handle is a plain string. The nested attachment carries the other media details.
   */
  public String media() { int o = __offset(16); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer mediaAsByteBuffer() { return __vector_as_bytebuffer(16, 1); }
  public Attachment attachment() { return attachment(new Attachment()); }
  /**
   * Follows slot 7's relative offset to the nested Attachment in the same buffer. Returns null
   * when absent.
   */
  public Attachment attachment(Attachment obj) { int o = __offset(18); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  /**
   * Returns a Channel code. Absent reads as 0, which is DIRECT.
   */
  public byte channel() { int o = __offset(20); return o != 0 ? bb.get(o + bb_pos) : 0; }
  public byte storyPrivacy() { int o = __offset(22); return o != 0 ? bb.get(o + bb_pos) : 0; }
  /**
   * Reads one thumbnail byte and masks it with 0xFF so it comes back as 0..255: a stored byte -1
   * returns 255. j must be below thumbnailLength(). An absent thumbnail yields 0.
   */
  public int thumbnail(int j) { int o = __offset(24); return o != 0 ? bb.get(__vector(o) + j * 1) & 0xFF : 0; }
  public int thumbnailLength() { int o = __offset(24); return o != 0 ? __vector_len(o) : 0; }
  /**
   * Returns the whole thumbnail as a view over the message buffer's bytes, or null when absent.
   */
  public ByteBuffer thumbnailAsByteBuffer() { return __vector_as_bytebuffer(24, 1); }
  /**
   * Vtable offset 26 = 4 + 2*11, which is slot 11, the slot addPhotoDurationS writes.
   */
  public int photoDurationS() { int o = __offset(26); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int mediaUploadQueueNumber() { int o = __offset(28); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  /**
   * Each timestamp is 8 bytes. A step never reached and a stored 0 both read as 0L.
   */
  public long failedTs() { int o = __offset(30); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }
  public long uploadingTs() { int o = __offset(32); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }
  public long sendingTs() { int o = __offset(34); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }
  public long sentTs() { int o = __offset(36); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }
  public long receivedTs() { int o = __offset(38); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }
  public long openedTs() { int o = __offset(40); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }
  public long deletedTs() { int o = __offset(42); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }
  /**
   * Slot 20 at vtable offset 44 = 4 + 2*20 is the last field, so startTable(21) covers slots 0 to
   * 20.
   */
  public int viewCount() { int o = __offset(44); return o != 0 ? bb.getInt(o + bb_pos) : 0; }

  /**
   * All offset arguments must already exist on this builder: strings, a thumbnail vector from
   * createThumbnailVector, and an attachment from createAttachment. Passing 0 omits a field.
   * idOffset must be non-zero.
   */
  public static int createMessage(FlatBufferBuilder builder,
      int idOffset,
      byte type,
      byte mediaSource,
      int fromOffset,
      int toOffset,
      int textOffset,
      int mediaOffset,
      int attachmentOffset,
      byte channel,
      byte storyPrivacy,
      int thumbnailOffset,
      int photoDurationS,
      int mediaUploadQueueNumber,
      long failedTs,
      long uploadingTs,
      long sendingTs,
      long sentTs,
      long receivedTs,
      long openedTs,
      long deletedTs,
      int viewCount) {
    builder.startTable(21);
    // Adds the seven 8-byte timestamps first, then the 4-byte ints and offsets, then the 1-byte
    // codes. Going largest first means the builder rarely needs padding to align a long after
    // smaller fields.
    Message.addDeletedTs(builder, deletedTs);
    Message.addOpenedTs(builder, openedTs);
    Message.addReceivedTs(builder, receivedTs);
    Message.addSentTs(builder, sentTs);
    Message.addSendingTs(builder, sendingTs);
    Message.addUploadingTs(builder, uploadingTs);
    Message.addFailedTs(builder, failedTs);
    // viewCount, photoDurationS and mediaUploadQueueNumber join the 4-byte group with the offsets.
    Message.addViewCount(builder, viewCount);
    Message.addMediaUploadQueueNumber(builder, mediaUploadQueueNumber);
    Message.addPhotoDurationS(builder, photoDurationS);
    Message.addThumbnail(builder, thumbnailOffset);
    Message.addAttachment(builder, attachmentOffset);
    Message.addMedia(builder, mediaOffset);
    Message.addText(builder, textOffset);
    Message.addTo(builder, toOffset);
    Message.addFrom(builder, fromOffset);
    Message.addId(builder, idOffset);
    // The four 1-byte codes go last, where their alignment costs nothing.
    Message.addStoryPrivacy(builder, storyPrivacy);
    Message.addChannel(builder, channel);
    Message.addMediaSource(builder, mediaSource);
    Message.addType(builder, type);
    return Message.endMessage(builder);
  }

  /**
   * Manual build path: call add methods in any order, then endMessage. Build nested strings,
   * vectors and tables before this call.
   */
  public static void startMessage(FlatBufferBuilder builder) { builder.startTable(21); }
  public static void addId(FlatBufferBuilder builder, int idOffset) { builder.addOffset(0, idOffset, 0); }
  public static void addType(FlatBufferBuilder builder, byte type) { builder.addByte(1, type, 0); }
  public static void addMediaSource(FlatBufferBuilder builder, byte mediaSource) { builder.addByte(2, mediaSource, 0); }
  public static void addFrom(FlatBufferBuilder builder, int fromOffset) { builder.addOffset(3, fromOffset, 0); }
  public static void addTo(FlatBufferBuilder builder, int toOffset) { builder.addOffset(4, toOffset, 0); }
  public static void addText(FlatBufferBuilder builder, int textOffset) { builder.addOffset(5, textOffset, 0); }
  public static void addMedia(FlatBufferBuilder builder, int mediaOffset) { builder.addOffset(6, mediaOffset, 0); }
  public static void addAttachment(FlatBufferBuilder builder, int attachmentOffset) { builder.addOffset(7, attachmentOffset, 0); }
  public static void addChannel(FlatBufferBuilder builder, byte channel) { builder.addByte(8, channel, 0); }
  public static void addStoryPrivacy(FlatBufferBuilder builder, byte storyPrivacy) { builder.addByte(9, storyPrivacy, 0); }
  public static void addThumbnail(FlatBufferBuilder builder, int thumbnailOffset) { builder.addOffset(10, thumbnailOffset, 0); }
  /**
   * Copies the whole array in one call. An empty array still gives a present, zero-length vector,
   * so thumbnailLength() returns 0 rather than the field being absent.
   */
  public static int createThumbnailVector(FlatBufferBuilder builder, byte[] data) { return builder.createByteVector(data); }
  /**
   * After this call, add exactly numElems bytes last-first with builder.addByte and call
   * endVector, all before startMessage.
   */
  public static void startThumbnailVector(FlatBufferBuilder builder, int numElems) { builder.startVector(1, numElems, 1); }
  public static void addPhotoDurationS(FlatBufferBuilder builder, int photoDurationS) { builder.addInt(11, photoDurationS, 0); }
  public static void addMediaUploadQueueNumber(FlatBufferBuilder builder, int mediaUploadQueueNumber) { builder.addInt(12, mediaUploadQueueNumber, 0); }
  /**
   * Like every timestamp adder, it skips a value of 0L, leaving the field absent.
   */
  public static void addFailedTs(FlatBufferBuilder builder, long failedTs) { builder.addLong(13, failedTs, 0L); }
  public static void addUploadingTs(FlatBufferBuilder builder, long uploadingTs) { builder.addLong(14, uploadingTs, 0L); }
  public static void addSendingTs(FlatBufferBuilder builder, long sendingTs) { builder.addLong(15, sendingTs, 0L); }
  public static void addSentTs(FlatBufferBuilder builder, long sentTs) { builder.addLong(16, sentTs, 0L); }
  public static void addReceivedTs(FlatBufferBuilder builder, long receivedTs) { builder.addLong(17, receivedTs, 0L); }
  public static void addOpenedTs(FlatBufferBuilder builder, long openedTs) { builder.addLong(18, openedTs, 0L); }
  public static void addDeletedTs(FlatBufferBuilder builder, long deletedTs) { builder.addLong(19, deletedTs, 0L); }
  /**
   * viewCount takes slot 20, the highest slot reserved by startTable(21).
   */
  public static void addViewCount(FlatBufferBuilder builder, int viewCount) { builder.addInt(20, viewCount, 0); }
  public static int endMessage(FlatBufferBuilder builder) {
    int o = builder.endTable();
    // Slot 0, id, must be set. required throws otherwise.
    builder.required(o, 4);  // id
    return o;
  }
}
