// Stand-in for the Omnistore sync library (com.facebook.omnistore): the frames the store and the
// sync server exchange over MQTT. This layout is the stand-in's own.
package com.facebook.omnistore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class SyncProtocol {
  // client to server
  public static final byte SUBSCRIBE = 1;
  public static final byte SAVE = 2;
  public static final byte DELETE = 3;
  public static final byte PROCEDURE = 4;
  // server to client
  public static final byte SAVED = 11;
  public static final byte DELETED = 12;
  public static final byte SNAPSHOT = 13;
  public static final byte RESULT = 14;

  private SyncProtocol() {
  }

  /** One object of a collection as the server holds it. */
  public static final class Record {
    public final String primaryKey;
    public final String sortKey;
    public final byte[] blob;

    public Record(String primaryKey, String sortKey, byte[] blob) {
      this.primaryKey = primaryKey;
      this.sortKey = sortKey;
      this.blob = blob;
    }
  }

  public static final class Frame {
    public byte op;
    /** Set by the client on SAVE, DELETE and PROCEDURE; echoed back on the answer. */
    public String requestId = "";
    public String collection = "";
    public String primaryKey = "";
    public String sortKey = "";
    public byte[] blob;
    public int procedure;
    public List<Record> records = new ArrayList<Record>();

    public static Frame of(byte op) {
      Frame frame = new Frame();
      frame.op = op;
      return frame;
    }
  }

  public static byte[] encode(Frame frame) {
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeByte(frame.op);
      out.writeUTF(frame.requestId);
      out.writeUTF(frame.collection);
      out.writeUTF(frame.primaryKey);
      out.writeUTF(frame.sortKey);
      writeBlob(out, frame.blob);
      out.writeInt(frame.procedure);
      out.writeInt(frame.records.size());
      for (Record record : frame.records) {
        out.writeUTF(record.primaryKey);
        out.writeUTF(record.sortKey);
        writeBlob(out, record.blob);
      }
      out.flush();
      return bytes.toByteArray();
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  public static Frame decode(byte[] payload) throws IOException {
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(payload));
    Frame frame = new Frame();
    frame.op = in.readByte();
    frame.requestId = in.readUTF();
    frame.collection = in.readUTF();
    frame.primaryKey = in.readUTF();
    frame.sortKey = in.readUTF();
    frame.blob = readBlob(in);
    frame.procedure = in.readInt();
    int count = in.readInt();
    for (int i = 0; i < count; i++) {
      frame.records.add(new Record(in.readUTF(), in.readUTF(), readBlob(in)));
    }
    return frame;
  }

  private static void writeBlob(DataOutputStream out, byte[] blob) throws IOException {
    if (blob == null) {
      out.writeInt(-1);
    } else {
      out.writeInt(blob.length);
      out.write(blob);
    }
  }

  private static byte[] readBlob(DataInputStream in) throws IOException {
    int length = in.readInt();
    if (length < 0) {
      return null;
    }
    byte[] blob = new byte[length];
    in.readFully(blob);
    return blob;
  }
}
