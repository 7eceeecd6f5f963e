/*
 * Keeps messages in the "flash_inbox" collection. Each outgoing text, media or story message is
 * built the same way: fields go through ContactSerializer.serializeMessage, the bytes are decoded
 * back into a Message through MessageObject, and the result is saved on the caller's thread under
 * a fresh unique id, with a timestamp string as the second key. saveMessageAsync and
 * deleteMessageAsync instead re-serialize an existing Message on the background executor and save
 * it again under its own id. Only deleteMessage removes a row. getMessages reads the stored
 * messages back.
 */
package com.facebook.flash.omnistore.module;

import com.facebook.common.ids.UniqueIdGenerator;
import com.facebook.flash.app.async.Background;
import com.facebook.flash.app.stories.channels.StoryChannelStore;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.common.AppSettings;
import com.facebook.flash.common.Clock;
import com.facebook.flash.omnistore.CollectionStore;
import com.facebook.flash.omnistore.OmnistoreManager;
import com.facebook.flash.omnistore.serialization.ContactSerializer;
import com.facebook.flash.omnistore.syncprotocol.Contact;
import com.facebook.flash.omnistore.syncprotocol.Message;
import com.facebook.flash.omnistore.syncprotocol.MessageObject;
import com.facebook.omnistore.Collection.SortDirection;
import com.facebook.omnistore.Cursor;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

@javax.inject.Singleton
public class MessageStore extends CollectionStore<Message> {
  private static final String TAG = MessageStore.class.getSimpleName();
  private final ContactStore contactStore;
  private final ExecutorService executor;
  private final AccountManager config;
  /**
   * Used only to ask whether a recipient has a story channel, in sendMessages.
   */
  private final StoryChannelStore mediaUploader;
  /**
   * Source of the default privacy value that every builder below casts to a byte; a value such as
   * 200 would wrap to -56.
   */
  private final AppSettings mediaUtils;
  private final com.facebook.common.time.Clock clock;

  public MessageStore(
      ContactStore contactStore,
      OmnistoreManager omnistoreClient,
      AccountManager config,
      @Background ExecutorService executor,
      StoryChannelStore mediaUploader,
      AppSettings mediaUtils,
      com.facebook.common.time.Clock clock) {
    super(omnistoreClient, config);
    this.contactStore = contactStore;
    this.executor = executor;
    this.config = config;
    this.mediaUploader = mediaUploader;
    this.mediaUtils = mediaUtils;
    this.clock = clock;
  }

  // Overload used by the generated provider; the trailing byte is ignored.
  public MessageStore(
      ContactStore contactStore,
      OmnistoreManager omnistoreClient,
      AccountManager config,
      @Background ExecutorService executor,
      StoryChannelStore mediaUploader,
      AppSettings mediaUtils,
      com.facebook.common.time.Clock clock,
      byte ignored) {
    super(omnistoreClient, config);
    this.contactStore = contactStore;
    this.executor = executor;
    this.config = config;
    this.mediaUploader = mediaUploader;
    this.mediaUtils = mediaUtils;
    this.clock = clock;
  }

  @Override
  public final String getCollectionName() {
    return "flash_inbox";
  }

  public final List<Message> getMessages() {
    // This read is capped at 1000 rows, against 10000 in the other stores. Unlike them, a parse
    // failure here propagates to the caller, though the cursor is still closed.
    Cursor c = getCollection().query("", 1000, SortDirection.ASCENDING);
    List<Message> messages = new ArrayList<Message>();
    try {
      while (c.step()) {
        MessageObject container = MessageObject.getRootAsMessageObject(c.getBlob());
        // A container whose object slot is null is skipped.
        Message dbObject = container.object(new Message());
        if (dbObject != null) {
          messages.add(dbObject);
        }
      }
    } finally {
      c.close();
    }

    return messages;
  }

  public final Message sendMessage(String text, String to) {
    // The recipient is wrapped in a one-element set, so index 0 is the only message built.
    return createMessages(text, ImmutableSet.of(to)).get(0);
  }

  /**
   * Each recipient gets its own generated id and send time, and each save finishes before the next
   * recipient is handled.
   */
  private List<Message> createMessages(
      String text,
      Set<String> recipients) {
    ImmutableList.Builder<Message> messages = ImmutableList.builder();
    for (String dst : recipients) {
      // The static Clock.now() is used here, not the injected clock; the same value fills two
      // timestamp slots and, as a string, the second key.
      long sendTS = Clock.now();
      int attachmentDuration = mediaUtils.getDefaultPrivacy();
      // Text messages pass null for the byte-array argument and an empty size array; the final
      // false sets the attachment flag that saveMessageAsync fills from attachment() != null.
      ByteBuffer bb = ByteBuffer.wrap(ContactSerializer.serializeMessage(
          (byte) 1,
          (byte) 0,
          UniqueIdGenerator.generate().toString(),
          config.getUserId(),
          dst,
          text,
          "",
          "",
          "",
          "",
          (byte) 0,
          (byte) attachmentDuration,
          null,
          0,
          -1,
          new int[] {},
          0L,
          sendTS, sendTS,
          0L,
          0L,
          0L,
          0L,
          0,
          false));
      Message msg = MessageObject.getRootAsMessageObject(bb).object(new Message());
      messages.add(msg);
      String to = msg.to();
      String id = msg.id();
      // The generated id is read back from the decoded message, so the stored key matches
      // Message.id().
      getCollection().saveObject(id, Long.toString(sendTS), msg.getByteBuffer().array());
    }
    return messages.build();
  }

  /**
   * Same flow as sendMessage, but it carries attachment fields and sizes, and sets the attachment
   * flag.
   */
  public final Message sendMediaMessage(
      String text,
      String fallbackId,
      String snippet,
      String payload,
      String to,
      int[] sizes) {
    return createMediaMessages(text, fallbackId, snippet, payload, sizes,
        ImmutableSet.of(to)).get(0);
  }

  private List<Message> createMediaMessages(
      String text,
      String fallbackId,
      String snippet,
      String payload,
      int[] sizes,
      Set<String> recipients) {
    ImmutableList.Builder<Message> messages = ImmutableList.builder();
    for (String dst : recipients) {
      long sendTS = Clock.now();
      int attachmentDuration = mediaUtils.getDefaultPrivacy();
      // Unlike createMessages, this fills the three string slots after the empty one with
      // fallbackId, snippet and payload, passes an empty byte array and the caller's sizes, and
      // sets the flag to true.
      ByteBuffer bb = ByteBuffer.wrap(ContactSerializer.serializeMessage(
          (byte) 1,
          (byte) 0,
          UniqueIdGenerator.generate().toString(),
          config.getUserId(),
          dst,
          text,
          "",
          fallbackId,
          snippet,
          payload,
          (byte) 0,
          (byte) attachmentDuration,
          new byte[] {},
          0,
          -1,
          sizes,
          0L,
          sendTS, sendTS,
          0L,
          0L,
          0L,
          0L,
          0,
          true));
      Message msg = MessageObject.getRootAsMessageObject(bb).object(new Message());
      messages.add(msg);
      String to = msg.to();
      String id = msg.id();
      getCollection().saveObject(id, Long.toString(sendTS), msg.getByteBuffer().array());
    }
    return messages.build();
  }

  /**
   * Each message carries media and story data but no text. Only the first of the two send-time
   * slots gets sendTS; the second is 0, unlike createMessages.
   */
  public final List<Message> sendMessages(byte source, byte mediaSource, byte[] media,
      int storyDataDuration, int storyDataMediaId, Set<String> recipients) {
    String from = config.getUserId();
    Integer.valueOf(recipients.size());
    ImmutableList.Builder<Message> messages = ImmutableList.builder();
    for (String dst : recipients) {
      final int channel;
      boolean isSelf = dst.equals(from);
      boolean hasFlashStories = mediaUploader.hasChannel(dst);
      // The self check wins over the channel check. A recipient equal to the user id gets channel
      // 1, one with a story channel gets 3, and anyone else gets 0.
      if (isSelf) {
        channel = 1;
      } else if (hasFlashStories) {
        channel = 3;
      } else {
        channel = 0;
      }
      long sendTS = Clock.now();
      int attachmentDuration = mediaUtils.getDefaultPrivacy();
      ByteBuffer bb = ByteBuffer.wrap(ContactSerializer.serializeMessage(
          source,
          mediaSource,
          UniqueIdGenerator.generate().toString(),
          from,
          dst,
          "",
          "",
          "",
          "",
          "",
          (byte) channel,
          (byte) attachmentDuration,
          (isSelf || hasFlashStories) ? media : new byte[0],
          storyDataDuration,
          storyDataMediaId,
          new int[] {},
          0L,
          sendTS, 0L,
          0L,
          0L,
          0L,
          0L,
          0,
          false));
      Message msg = MessageObject.getRootAsMessageObject(bb).object(new Message());
      messages.add(msg);
      String to = msg.to();
      String id = msg.id();
      getCollection().saveObject(id, Long.toString(sendTS), msg.getByteBuffer().array());
    }
    return messages.build();
  }

  /**
   * Reuses msg.id(), so the copy is saved under the same key as the original.
   */
  public final Message copyMessage(Message msg, String to) {
    ByteBuffer bb = ByteBuffer.wrap(ContactSerializer.serializeMessage(
        msg.type(),
        msg.mediaSource(),
        msg.id(),
        msg.from(),
        msg.to(),
        msg.text(),
        to,
        "",
        "",
        "",
        msg.channel(),
        msg.storyPrivacy(),
        ContactSerializer.serializeExtras(msg),
        msg.photoDurationS(),
        msg.mediaUploadQueueNumber(),
        new int[] {},
        0L,
        msg.uploadingTs(), Clock.now(),
        0L,
        0L,
        0L,
        0L,
        0,
        false));
    Message copy = MessageObject.getRootAsMessageObject(bb).object(new Message());
    String from = copy.to();
    String id = copy.id();
    // Clock.now() is called again here, so the key can differ slightly from the time written
    // inside the record.
    getCollection().saveObject(id, Long.toString(Clock.now()), copy.getByteBuffer().array());
    return copy;
  }

  /**
   * Removes the row at once, on the caller's thread.
   */
  public final void deleteMessage(final String id) {
    getCollection().deleteObject(id);
  }

  /**
   * The fields of msg are read only when the task runs, so msg must still be readable on the
   * executor thread.
   */
  public final void saveMessageAsync(final Message msg) {
    executor.execute(new Runnable() {
      @Override
      public void run() {
        String attachmentId = "";
        String snippet = "";
        String payload = "";
        // Without an attachment a one-element zero array is written, where the builders above
        // write an empty one.
        int[] sizes = new int[1];
        if (msg.attachment() != null) {
          attachmentId = msg.attachment().fallbackMediaId();
          snippet = msg.attachment().snippet();
          payload = msg.attachment().payload();
          sizes = ContactSerializer.attachmentSizes(msg);
        }
        final byte[] object = ContactSerializer.serializeMessage(
            msg.type(),
            msg.mediaSource(),
            msg.id(),
            msg.from(),
            msg.to(),
            msg.text(),
            msg.media(),
            attachmentId,
            snippet,
            payload,
            msg.channel(),
            msg.storyPrivacy(),
            ContactSerializer.serializeExtras(msg),
            msg.photoDurationS(),
            msg.mediaUploadQueueNumber(),
            sizes,
            msg.failedTs(),
            msg.uploadingTs(),
            msg.sendingTs(),
            msg.sentTs(), msg.receivedTs(),
            msg.openedTs(),
            Clock.now(),
            msg.viewCount(), msg.attachment() != null);
        // The second key is the time of this write.
        getCollection().saveObject(msg.id(), Long.toString(Clock.now()), object);
      }
    });
  }

  /**
   * Keeps every field of msg but rewrites it. The current time goes where saveMessageAsync passes
   * openedTs, and deletedTs goes where saveMessageAsync passes the current time. The row is
   * updated, not removed.
   */
  public final void deleteMessageAsync(final Message msg) {
    executor.execute(new Runnable() {
      @Override
      public void run() {
        String attachmentId = "";
        String caption = "";
        String snippet = "";
        int[] sizes = new int[1];
        if (msg.attachment() != null) {
          // The local names differ, but the values are fallbackMediaId, snippet and payload in the
          // same order as in saveMessageAsync.
          attachmentId = msg.attachment().fallbackMediaId();
          caption = msg.attachment().snippet();
          snippet = msg.attachment().payload();
          sizes = ContactSerializer.attachmentSizes(msg);
        }
        final byte[] object = ContactSerializer.serializeMessage(
            msg.type(),
            msg.mediaSource(),
            msg.id(),
            msg.from(),
            msg.to(),
            msg.text(),
            msg.media(),
            attachmentId,
            caption,
            snippet,
            msg.channel(),
            msg.storyPrivacy(),
            ContactSerializer.serializeExtras(msg),
            msg.photoDurationS(),
            msg.mediaUploadQueueNumber(),
            sizes,
            msg.failedTs(),
            msg.uploadingTs(),
            msg.sendingTs(),
            msg.sentTs(), msg.receivedTs(),
            Clock.now(),
            msg.deletedTs(),
            msg.viewCount(), msg.attachment() != null);
        // The second key is the message's uploadingTs rather than the current time.
        getCollection().saveObject(msg.id(), Long.toString(msg.uploadingTs()), object);
      }
    });
  }

  /**
   * Writes a type-2 message from the current user to contact.id(), synchronously; nothing is saved
   * to the contact collection.
   */
  public final void saveContactMessage(Contact contact) {
    String id = UniqueIdGenerator.generate().toString();
    final byte[] object = ContactSerializer.serializeMessage(
        (byte) 2,
        (byte) 0,
        id,
        config.getUserId(),
        contact.id(),
        "",
        "",
        "",
        "",
        "",
        (byte) 0,
        (byte) 0,
        new byte[] {},
        1,
        1,
        new int[0],
        Clock.now(),
        Clock.now(),
        Clock.now(),
        0L,
        0L,
        0L,
        0L,
        0,
        false);
    // Long.toString(0) is "0", so every contact message shares the second key "0".
    getCollection().saveObject(id, Long.toString(0), object);
  }

  /**
   * A type-4 message whose send time fills four consecutive timestamp slots and, as a string, the
   * second key; it is saved synchronously.
   */
  public final void saveSystemMessage(String to, String text) {
    String id = UniqueIdGenerator.generate().toString();
    long sendTS = Clock.now();
    final byte[] object = ContactSerializer.serializeMessage(
        (byte) 4,
        (byte) 0,
        id,
        config.getUserId(),
        to,
        text,
        "",
        "",
        "",
        "",
        (byte) 0,
        (byte) 0,
        new byte[] {},
        1,
        -1,
        new int[0],
        0L,
        sendTS, sendTS, sendTS, sendTS,
        0L, 0L,
        0,
        false);
    getCollection().saveObject(id, Long.toString(sendTS), object);
  }
}
