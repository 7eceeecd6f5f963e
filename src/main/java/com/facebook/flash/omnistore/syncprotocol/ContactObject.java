// Written to the layout flatc generates for the sync protocol schema (see package-info).

package com.facebook.flash.omnistore.syncprotocol;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The stored root of a contact record: the Contact it holds.
 */
@SuppressWarnings("unused")
public final class ContactObject extends Table {
  public static ContactObject getRootAsContactObject(ByteBuffer _bb) { return getRootAsContactObject(_bb, new ContactObject()); }
  /**
   * Reads a finished buffer whose root is this wrapper table. Its single field leads to the
   * Contact.
   */
  public static ContactObject getRootAsContactObject(ByteBuffer _bb, ContactObject obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public ContactObject __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public Contact object() { return object(new Contact()); }
  /**
   * Returns null when the wrapper holds no Contact. Otherwise obj is repointed at the nested table
   * and returned.
   */
  public Contact object(Contact obj) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }

  /**
   * objectOffset must come from createContact or endContact on this same builder. Passing 0 stores
   * a wrapper with no Contact.
   */
  public static int createContactObject(FlatBufferBuilder builder,
      int objectOffset) {
    builder.startTable(1);
    ContactObject.addObject(builder, objectOffset);
    return ContactObject.endContactObject(builder);
  }

  public static void startContactObject(FlatBufferBuilder builder) { builder.startTable(1); }
  public static void addObject(FlatBufferBuilder builder, int objectOffset) { builder.addOffset(0, objectOffset, 0); }
  public static int endContactObject(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
  /**
   * Writes the root offset that getRootAsContactObject reads back. Call it once, after
   * endContactObject, and only then take the finished bytes from the builder.
   */
  public static void finishContactObjectBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }
}
