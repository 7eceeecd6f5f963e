/*
 * Round-trips contacts, groups and messages through FlatBuffers. ContactSerializer or the
 * generated table builders write the bytes, and the generated readers read them back from a
 * wrapped ByteBuffer. readContact and readMessage open the root object and then its nested Contact
 * or Message table. Besides field values, the tests check the ContactSerializer helpers that work
 * on a table already read back (toBytes, isParticipant, attachmentSizes, serializeExtras, nameOf)
 * and a CachedGroup built from a Group.
 */
package com.facebook.flash.omnistore.serialization;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.facebook.flash.app.data.model.CachedGroup;
import com.facebook.flash.omnistore.model.GroupMember;
import com.facebook.flash.omnistore.syncprotocol.Channel;
import com.facebook.flash.omnistore.syncprotocol.Contact;
import com.facebook.flash.omnistore.syncprotocol.ContactObject;
import com.facebook.flash.omnistore.syncprotocol.Group;
import com.facebook.flash.omnistore.syncprotocol.LastAction;
import com.facebook.flash.omnistore.syncprotocol.Message;
import com.facebook.flash.omnistore.syncprotocol.MessageObject;
import com.facebook.flash.omnistore.syncprotocol.PresenceState;
import com.google.flatbuffers.FlatBufferBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Contacts, groups and messages written with the sync protocol classes read back with the same
 * fields, from the bytes a sync collection would store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SyncProtocolTest {

  private static Contact readContact(final byte[] bytes) {
    // The root table is a ContactObject; object fills the given Contact with the nested table,
    // read straight from the wrapped bytes.
    return ContactObject.getRootAsContactObject(ByteBuffer.wrap(bytes)).object(new Contact());
  }

  private static Message readMessage(final byte[] bytes) {
    return MessageObject.getRootAsMessageObject(ByteBuffer.wrap(bytes)).object(new Message());
  }

  @Test
  public void contactReadsBackItsFields() {
    // No streak or picture is passed, so those fields read back as 0 and null.
    final Contact contact = readContact(ContactSerializer.serialize(
        "u1", "ann", "fb-1", (byte) 3, 1234L, "Ann Lee", true, 7));

    assertEquals("u1", contact.id());
    assertEquals("ann", contact.username());
    assertEquals("fb-1", contact.facebookId());
    assertEquals(3, contact.friendshipStatus());
    assertEquals("Ann Lee", contact.name());
    assertTrue(contact.isFlashUser());
    assertEquals(7, contact.rank());
    assertEquals(1234L, contact.lastAction().timestamp());
    assertEquals(0, contact.streak());
    assertNull(contact.profilePictureUrl());
    // serialize still writes a presence table, so presence() is not null.
    assertEquals("", contact.presence().threadId());
  }

  @Test
  public void contactBuiltWithTheTableBuildersReadsBackEveryField() {
    // 128 bytes is only the starting capacity; the builder grows as needed.
    final FlatBufferBuilder builder = new FlatBufferBuilder(128);
    // Strings and nested tables are created before createContact, since a FlatBuffers table can
    // only reference objects already finished in the builder.
    final int id = builder.createString("u2");
    final int username = builder.createString("bob");
    final int name = builder.createString("Bob");
    final int picture = builder.createString("media-9");
    final int lastAction = LastAction.createLastAction(builder, (byte) 2, (byte) 3, 99L);
    final int presence = PresenceState.createPresenceState(builder, builder.createString("t1"), 55L);
    // The 0 in the facebookId slot is an empty offset, so that field is absent and reads back as
    // null below.
    final int contact = Contact.createContact(builder, id, username, name, 0, (byte) 1, false, 4,
        12, picture, lastAction, presence);
    // finish records the root; sizedByteArray then copies out just the finished bytes.
    builder.finish(ContactObject.createContactObject(builder, contact));

    final Contact c = readContact(builder.sizedByteArray());
    assertEquals("u2", c.id());
    assertEquals("bob", c.username());
    assertEquals("Bob", c.name());
    assertNull(c.facebookId());
    assertEquals(1, c.friendshipStatus());
    assertFalse(c.isFlashUser());
    assertEquals(4, c.rank());
    assertEquals(12, c.streak());
    assertEquals("media-9", c.profilePictureUrl());
    // createLastAction wrote type 2, content type 3 and timestamp 99, and each reads back in its
    // own field.
    assertEquals(2, c.lastAction().type());
    assertEquals(3, c.lastAction().contentType());
    assertEquals(99L, c.lastAction().timestamp());
    assertEquals("t1", c.presence().threadId());
    assertEquals(55L, c.presence().timestamp());
    // A contact with a streak shows the streak's fire (EmojiCodes 7).
    assertArrayEquals(new byte[] {7}, ContactSerializer.toBytes(c));
  }

  @Test
  public void groupReadsBackItsFields() {
    // A LinkedHashSet keeps insertion order, so participants(0) is u1 and participants(1) is u2.
    final Set<GroupMember> members = new LinkedHashSet<GroupMember>();
    members.add(new GroupMember("u1", "Ann"));
    members.add(new GroupMember("u2", "Bob"));

    final Group group = Group.getRootAsGroup(
        ByteBuffer.wrap(ContactSerializer.serializeGroup("g1", "Weekend", members)), new Group());

    assertEquals("g1", group.id());
    assertEquals("Weekend", group.title());
    assertEquals(2, group.participantsLength());
    assertEquals("u1", group.participants(0).id());
    assertEquals("Ann", group.participants(0).name());
    assertEquals("u2", group.participants(1).id());
    assertEquals("Bob", group.participants(1).name());
    // Membership is by id: u2 is in the group, u3 is not.
    assertTrue(ContactSerializer.isParticipant("u2", group));
    assertFalse(ContactSerializer.isParticipant("u3", group));
    // Set equality ignores order, so this compares only which members CachedGroup collects.
    assertEquals(members, new CachedGroup(group).getMembers());
  }

  @Test
  public void messageReadsBackItsFields() {
    // 200 as a byte is -56 in Java, so the thumbnail also checks that bytes above 127 come back
    // intact.
    final byte[] thumbnail = {1, 2, 3, (byte) 200};
    // The seven timestamps get 1 through 7 and the view count 8, so two swapped timestamps would
    // fail an assertion below.
    final Message message = readMessage(ContactSerializer.serializeMessage(
        (byte) 2, (byte) 1, "m1", "u1", "u2", "hello", "fbid://9", "fallback", "snippet",
        "payload", Channel.STORY, (byte) 1, thumbnail, 5, 17, new int[] {720, 1280},
        1L, 2L, 3L, 4L, 5L, 6L, 7L, 8, true));

    assertEquals("m1", message.id());
    assertEquals(2, message.type());
    assertEquals(1, message.mediaSource());
    assertEquals("u1", message.from());
    assertEquals("u2", message.to());
    assertEquals("hello", message.text());
    assertEquals("fbid://9", message.media());
    assertEquals(Channel.STORY, message.channel());
    assertEquals(1, message.storyPrivacy());
    assertEquals(5, message.photoDurationS());
    assertEquals(17, message.mediaUploadQueueNumber());
    assertEquals(1L, message.failedTs());
    assertEquals(2L, message.uploadingTs());
    assertEquals(3L, message.sendingTs());
    assertEquals(4L, message.sentTs());
    assertEquals(5L, message.receivedTs());
    assertEquals(6L, message.openedTs());
    assertEquals(7L, message.deletedTs());
    assertEquals(8, message.viewCount());
    assertEquals("fallback", message.attachment().fallbackMediaId());
    assertEquals("snippet", message.attachment().snippet());
    assertEquals("payload", message.attachment().payload());
    // The sizes passed as 720 and 1280 come back in the same order.
    assertArrayEquals(new int[] {720, 1280}, ContactSerializer.attachmentSizes(message));
    assertArrayEquals(thumbnail, ContactSerializer.serializeExtras(message));
    // The stored record is the message's whole buffer, as the message store saves it.
    assertEquals("m1", readMessage(message.getByteBuffer().array()).id());
    // nameOf maps the stored channel value back to the name of its constant in Channel.
    assertEquals("STORY", ContactSerializer.nameOf(Channel.class, message.channel()));
  }

  @Test
  public void textMessageHasNoAttachmentOrThumbnail() {
    // Empty strings for the media and attachment fields and a null thumbnail; the message then
    // reads back with no attachment table.
    final Message message = readMessage(ContactSerializer.serializeMessage(
        (byte) 1, (byte) 0, "m2", "u1", "u2", "hi", "", "", "", "", (byte) 0, (byte) 0, null,
        0, -1, new int[] {}, 0L, 10L, 10L, 0L, 0L, 0L, 0L, 0, false));

    assertEquals("hi", message.text());
    // A negative queue number is kept as written.
    assertEquals(-1, message.mediaUploadQueueNumber());
    assertNull(message.attachment());
    assertNull(ContactSerializer.serializeExtras(message));
    // With no attachment, the sizes come back as an empty array rather than null.
    assertArrayEquals(new int[0], ContactSerializer.attachmentSizes(message));
  }
}
