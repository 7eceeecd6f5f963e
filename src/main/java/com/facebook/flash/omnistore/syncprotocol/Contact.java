// Written to the layout flatc generates for the sync protocol schema (see package-info).

package com.facebook.flash.omnistore.syncprotocol;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A contact of the signed-in user in the "flash_contacts" collection. Stored wrapped in a
 * ContactObject.
 */
@SuppressWarnings("unused")
public final class Contact extends Table {
  /**
   * Allocates a new Contact wrapper on every call.
   */
  public static Contact getRootAsContact(ByteBuffer _bb) { return getRootAsContact(_bb, new Contact()); }
  /**
   * Sets little-endian order on the shared buffer, which also affects the caller's later reads. It
   * then finds the table at the stored root offset plus the buffer position.
   */
  public static Contact getRootAsContact(ByteBuffer _bb, Contact obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public Contact __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * endContact requires id, so a Contact built through this class always has one. A buffer built
   * elsewhere without it still reads as null here.
   */
  public String id() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer idAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public String username() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer usernameAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
  public String name() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer nameAsByteBuffer() { return __vector_as_bytebuffer(8, 1); }
  public String facebookId() { int o = __offset(10); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer facebookIdAsByteBuffer() { return __vector_as_bytebuffer(10, 1); }
  /**
   * Returns a FriendshipStatus code. An absent field reads as 0, which is NONE.
   */
  public byte friendshipStatus() { int o = __offset(12); return o != 0 ? bb.get(o + bb_pos) : 0; }
  /**
   * Any non-zero stored byte reads as true, and an absent field reads as false.
   */
  public boolean isFlashUser() { int o = __offset(14); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
  /**
   * rank and streak read 0 both when stored as 0 and when never written. The add methods skip any
   * value equal to the default 0, so the two cases cannot be told apart.
   */
  public int rank() { int o = __offset(16); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int streak() { int o = __offset(18); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public String profilePictureUrl() { int o = __offset(20); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer profilePictureUrlAsByteBuffer() { return __vector_as_bytebuffer(20, 1); }
  public LastAction lastAction() { return lastAction(new LastAction()); }
  /**
   * Follows the relative offset stored in slot 9 to the nested LastAction table in the same buffer
   * and repoints obj at it. Returns null when the field is absent. Reusing obj avoids an
   * allocation per read.
   */
  public LastAction lastAction(LastAction obj) { int o = __offset(22); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public PresenceState presence() { return presence(new PresenceState()); }
  public PresenceState presence(PresenceState obj) { int o = __offset(24); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }

  /**
   * Build the strings and the LastAction and PresenceState tables before calling this. A 0 offset
   * omits that field. idOffset must be non-zero, or endContact throws.
   */
  public static int createContact(FlatBufferBuilder builder,
      int idOffset,
      int usernameOffset,
      int nameOffset,
      int facebookIdOffset,
      byte friendshipStatus,
      boolean isFlashUser,
      int rank,
      int streak,
      int profilePictureUrlOffset,
      int lastActionOffset,
      int presenceOffset) {
    builder.startTable(11);
    // Adds the nine 4-byte offsets and ints first and the two 1-byte fields last, so the builder
    // inserts less alignment padding between fields.
    Contact.addPresence(builder, presenceOffset);
    Contact.addLastAction(builder, lastActionOffset);
    Contact.addProfilePictureUrl(builder, profilePictureUrlOffset);
    Contact.addStreak(builder, streak);
    Contact.addRank(builder, rank);
    Contact.addFacebookId(builder, facebookIdOffset);
    Contact.addName(builder, nameOffset);
    Contact.addUsername(builder, usernameOffset);
    Contact.addId(builder, idOffset);
    Contact.addIsFlashUser(builder, isFlashUser);
    Contact.addFriendshipStatus(builder, friendshipStatus);
    return Contact.endContact(builder);
  }

  /**
   * Manual build path: call the add methods in any order, then endContact. startTable(11) reserves
   * slots 0 to 10.
   */
  public static void startContact(FlatBufferBuilder builder) { builder.startTable(11); }
  public static void addId(FlatBufferBuilder builder, int idOffset) { builder.addOffset(0, idOffset, 0); }
  public static void addUsername(FlatBufferBuilder builder, int usernameOffset) { builder.addOffset(1, usernameOffset, 0); }
  public static void addName(FlatBufferBuilder builder, int nameOffset) { builder.addOffset(2, nameOffset, 0); }
  public static void addFacebookId(FlatBufferBuilder builder, int facebookIdOffset) { builder.addOffset(3, facebookIdOffset, 0); }
  /**
   * Slot 4 maps to vtable offset 4 + 2*4 = 12, the offset friendshipStatus() reads.
   */
  public static void addFriendshipStatus(FlatBufferBuilder builder, byte friendshipStatus) { builder.addByte(4, friendshipStatus, 0); }
  /**
   * false equals the default, so it is not written and reads back as false.
   */
  public static void addIsFlashUser(FlatBufferBuilder builder, boolean isFlashUser) { builder.addBoolean(5, isFlashUser, false); }
  public static void addRank(FlatBufferBuilder builder, int rank) { builder.addInt(6, rank, 0); }
  public static void addStreak(FlatBufferBuilder builder, int streak) { builder.addInt(7, streak, 0); }
  public static void addProfilePictureUrl(FlatBufferBuilder builder, int profilePictureUrlOffset) { builder.addOffset(8, profilePictureUrlOffset, 0); }
  public static void addLastAction(FlatBufferBuilder builder, int lastActionOffset) { builder.addOffset(9, lastActionOffset, 0); }
  public static void addPresence(FlatBufferBuilder builder, int presenceOffset) { builder.addOffset(10, presenceOffset, 0); }
  public static int endContact(FlatBufferBuilder builder) {
    int o = builder.endTable();
    // Vtable offset 4 is slot 0, id. required throws if id was never added.
    builder.required(o, 4);  // id
    return o;
  }
}
