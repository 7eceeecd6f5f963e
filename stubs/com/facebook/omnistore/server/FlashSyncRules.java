// Stand-in for the maker's Omnistore sync server: what the server does with the app's stored
// procedures (ids 101 to 109, JSON payloads as OmnistoreClient builds them), with the messages
// users save to their inbox (carried to recipients; story items to the poster's friends, as the
// story privacy allows; an opened story item counts a view on the poster's copy) and with the
// contacts they save (an add is mirrored into the other user's contacts as a request, an add back
// makes both friends). Contact records the server stores carry the contact's presence: the
// thread they have open as the owner sees it, and when. Groups, messages and contacts are read
// and written with the app's sync-protocol tables (com.facebook.flash.omnistore.syncprotocol),
// the schema client and server share.
package com.facebook.omnistore.server;

import com.facebook.flash.common.Clock;
import com.facebook.flash.omnistore.serialization.ContactSerializer;
import com.facebook.flash.omnistore.model.GroupMember;
import com.facebook.flash.omnistore.syncprotocol.Channel;
import com.facebook.flash.omnistore.syncprotocol.Contact;
import com.facebook.flash.omnistore.syncprotocol.ContactObject;
import com.facebook.flash.omnistore.syncprotocol.Event;
import com.facebook.flash.omnistore.syncprotocol.FriendshipStatus;
import com.facebook.flash.omnistore.syncprotocol.Group;
import com.facebook.flash.omnistore.syncprotocol.LastAction;
import com.facebook.flash.omnistore.syncprotocol.Message;
import com.facebook.flash.omnistore.syncprotocol.MessageObject;
import com.facebook.flash.omnistore.syncprotocol.MessageOpenedEvent;
import com.facebook.flash.omnistore.syncprotocol.Participant;
import com.facebook.flash.omnistore.syncprotocol.PresenceState;
import com.facebook.omnistore.SyncProtocol;
import com.google.flatbuffers.FlatBufferBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class FlashSyncRules {
  public static final String INBOX = "flash_inbox";
  public static final String CONTACTS = "flash_contacts";
  public static final String GROUPS = "flash_groups";
  public static final String EVENTS = "flash_events";

  private static final Charset UTF_8 = Charset.forName("UTF-8");

  private final SyncServer server;
  /** Per user: the users they blocked. */
  private final Map<String, Set<String>> blocked = new HashMap<String, Set<String>>();
  /** Per user: the users who may not see their story, and their story privacy. */
  private final Map<String, Set<String>> storyBlocked = new HashMap<String, Set<String>>();
  private final Map<String, String> storyPrivacy = new HashMap<String, String>();
  private final Map<String, Boolean> autofriending = new HashMap<String, Boolean>();
  /** Per user: the groups whose notifications they turned off. */
  private final Map<String, Set<String>> mutedGroups = new HashMap<String, Set<String>>();
  /** Per thread: the users viewing it now. */
  private final Map<String, Set<String>> viewers = new HashMap<String, Set<String>>();
  /** Per user: the thread they have open (its id as they sent it), and when they entered or left. */
  private final Map<String, String> presenceThreads = new HashMap<String, String>();
  private final Map<String, Long> presenceTimes = new HashMap<String, Long>();
  private final List<JSONObject> reports = new ArrayList<JSONObject>();
  private final List<JSONObject> pushes = new ArrayList<JSONObject>();
  /** Messages whose sender was told they were opened. */
  private final Set<String> openedReported = new HashSet<String>();
  /** Every group as last saved, by id: a member who deleted their own copy is still a member. */
  private final Map<String, byte[]> groups = new HashMap<String, byte[]>();

  FlashSyncRules(SyncServer server) {
    this.server = server;
  }

  /** Applies one procedure for a user; the answer is JSON bytes. */
  byte[] applyProcedure(String userId, int procedure, byte[] payload) {
    JSONObject result = new JSONObject();
    try {
      JSONObject request = payload.length == 0
          ? new JSONObject()
          : new JSONObject(new String(payload, UTF_8));
      switch (procedure) {
        case 101:
          setOf(blocked, userId).add(request.getString("user_id"));
          break;
        case 102:
          setOf(blocked, userId).remove(request.getString("user_id"));
          break;
        case 103:
          request.put("reporter_id", userId);
          reports.add(request);
          break;
        case 104:
          server.resync(userId);
          break;
        case 105:
          request.put("from", userId);
          pushes.add(request);
          break;
        case 106:
          autofriending.put(userId, request.getBoolean("should_autofriend"));
          break;
        case 107:
          return groupAction(userId, request).toString().getBytes(UTF_8);
        case 108:
          presence(userId, request);
          break;
        case 109:
          storyPrivacy.put(userId, request.getString("story_privacy"));
          JSONArray ids = request.optJSONArray("blocked_user_ids");
          Set<String> hidden = setOf(storyBlocked, userId);
          // The custom story screen sends its whole list, which replaces the one kept.
          if ("CUSTOM".equals(request.getString("story_privacy"))
              && request.optBoolean("set_blocked_user", true)) {
            hidden.clear();
          }
          for (int i = 0; ids != null && i < ids.length(); i++) {
            if (request.optBoolean("set_blocked_user", true)) {
              hidden.add(ids.getString(i));
            } else {
              hidden.remove(ids.getString(i));
            }
          }
          break;
        default:
          result.put("success", false).put("error_msg", "unknown procedure " + procedure);
          return result.toString().getBytes(UTF_8);
      }
      tell(userId, procedure, request);
      result.put("success", true);
    } catch (JSONException e) {
      try {
        result.put("success", false).put("error_msg", "bad request: " + e.getMessage());
      } catch (JSONException impossible) {
        throw new IllegalStateException(impossible);
      }
    }
    return result.toString().getBytes(UTF_8);
  }

  private static Set<String> setOf(Map<String, Set<String>> map, String key) {
    Set<String> set = map.get(key);
    if (set == null) {
      set = new LinkedHashSet<String>();
      map.put(key, set);
    }
    return set;
  }

  private void presence(String userId, JSONObject request) throws JSONException {
    String action = request.getString("action");
    String threadId = request.getString("thread_id");
    if ("enter_thread".equals(action)) {
      setOf(viewers, threadId).add(userId);
      String before = presenceThreads.put(userId, threadId);
      presenceTimes.put(userId, Clock.now());
      showPresence(userId, before);
      showPresence(userId, threadId);
    } else if ("leave_thread".equals(action)) {
      setOf(viewers, threadId).remove(userId);
      if (threadId.equals(presenceThreads.get(userId))) {
        presenceThreads.remove(userId);
        presenceTimes.put(userId, Clock.now());
        showPresence(userId, threadId);
      }
    } else if ("start_typing".equals(action)) {
      // The others in the thread get a typing event, which lives for ten seconds.
      String custom = new JSONObject()
          .put("type", "TYPING")
          .put("payload", new JSONObject().put("from", userId).put("thread_id", threadId)
              .toString())
          .toString();
      long now = Clock.now();
      for (String recipient : threadMembers(userId, threadId)) {
        if (!isBlocked(recipient, userId)) {
          String id = newId();
          server.put(SyncServer.key(EVENTS, recipient), id, Long.toString(now),
              event(id, (byte) 0, custom, null, null, 0L, now + 10000L));
        }
      }
    }
  }

  /** Saves the user's presence again in the contacts of the others in the thread. */
  private void showPresence(String userId, String threadId) {
    if (threadId == null) {
      return;
    }
    for (String member : threadMembers(userId, threadId)) {
      SyncProtocol.Record record = server.get(SyncServer.key(CONTACTS, member), userId);
      Contact contact = record == null ? null : contactOf(record.blob);
      if (contact != null) {
        server.put(SyncServer.key(CONTACTS, member), userId, record.sortKey,
            contact(contact, contact.friendshipStatus(), member));
      }
    }
  }

  /**
   * The contact's record as the owner keeps it, with this status and the contact's presence:
   * the thread they have open as the owner sees it (the owner's chat with them, or a group of the
   * owner's), else empty, and when they entered or left it.
   */
  private byte[] contact(Contact contact, byte status, String ownerId) {
    String thread = presenceThreads.get(contact.id());
    if (ownerId.equals(thread)) {
      thread = contact.id();
    } else if (thread == null || findGroup(ownerId, thread) == null) {
      thread = "";
    }
    Long since = presenceTimes.get(contact.id());
    FlatBufferBuilder builder = new FlatBufferBuilder(256);
    int id = builder.createString(contact.id());
    int username = contact.username() == null ? 0 : builder.createString(contact.username());
    int name = contact.name() == null ? 0 : builder.createString(contact.name());
    int facebookId = contact.facebookId() == null ? 0 : builder.createString(contact.facebookId());
    int picture = contact.profilePictureUrl() == null
        ? 0 : builder.createString(contact.profilePictureUrl());
    LastAction last = contact.lastAction();
    int lastAction = last == null
        ? 0 : LastAction.createLastAction(builder, last.type(), last.contentType(), last.timestamp());
    int presence = PresenceState.createPresenceState(builder, builder.createString(thread),
        since == null ? 0L : since);
    builder.finish(ContactObject.createContactObject(builder, Contact.createContact(builder, id,
        username, name, facebookId, status, contact.isFlashUser(), contact.rank(),
        contact.streak(), picture, lastAction, presence)));
    return builder.sizedByteArray();
  }

  /** What the server stores in a user's collection: a contact record with its presence. */
  byte[] withPresence(String ownerId, String collectionName, byte[] blob) {
    Contact contact = CONTACTS.equals(collectionName) && blob != null ? contactOf(blob) : null;
    return contact == null ? blob : contact(contact, contact.friendshipStatus(), ownerId);
  }

  private static Contact contactOf(byte[] blob) {
    return ContactObject.getRootAsContactObject(ByteBuffer.wrap(blob)).object(new Contact());
  }

  private static Message messageOf(byte[] blob) {
    return MessageObject.getRootAsMessageObject(ByteBuffer.wrap(blob)).object(new Message());
  }

  /** How the other user stands with the user in the other's contacts (NONE without a record). */
  private byte statusOf(String otherId, String userId) {
    SyncProtocol.Record record = server.get(SyncServer.key(CONTACTS, otherId), userId);
    Contact contact = record == null ? null : contactOf(record.blob);
    return contact == null ? FriendshipStatus.NONE : contact.friendshipStatus();
  }

  /**
   * The user saved the other user as a contact with this status. An add (1, or 3 for an add
   * back) shows in the other's contacts as a request (2), or makes both friends (3) when the
   * other added the user too; a block takes the user out of the other's contacts. The backend is
   * told how each stands with the other.
   */
  private void befriend(String userId, String otherId, byte status) {
    byte theirs = statusOf(otherId, userId);
    String key = SyncServer.key(CONTACTS, otherId);
    if (status == FriendshipStatus.BLOCKED) {
      if (theirs != FriendshipStatus.NONE && theirs != FriendshipStatus.BLOCKED) {
        server.remove(key, userId);
      }
      setFriendship(userId, otherId, "NONE", "NONE");
      return;
    }
    if ((status != FriendshipStatus.ADDED && status != FriendshipStatus.MUTUAL)
        || theirs == FriendshipStatus.BLOCKED || isBlocked(otherId, userId)) {
      return;
    }
    boolean mutual = theirs == FriendshipStatus.ADDED || theirs == FriendshipStatus.MUTUAL;
    byte mirrored = mutual ? FriendshipStatus.MUTUAL : FriendshipStatus.ADDED_ME;
    Listener target = listener;
    String[] names = target == null ? null : target.getNames(userId);
    SyncProtocol.Record record = server.get(key, userId);
    if (record != null && theirs != mirrored) {
      server.put(key, userId, record.sortKey, contact(contactOf(record.blob), mirrored, otherId));
    } else if (record == null && names != null) {
      server.put(key, userId, names[0], contact(contactOf(ContactSerializer.serialize(userId,
          names[0], null, mirrored, Clock.now(), names[1], true, 0)), mirrored, otherId));
    }
    setFriendship(userId, otherId, mutual ? "FRIENDS" : "OUTGOING",
        mutual ? "FRIENDS" : "INCOMING");
  }

  /**
   * The user deleted the other from their contacts: a request the user had sent is withdrawn,
   * and a friend who had added the user keeps that add.
   */
  void onDeleted(String userId, String collectionName, String primaryKey) {
    if (!CONTACTS.equals(collectionName)) {
      return;
    }
    byte theirs = statusOf(primaryKey, userId);
    if (theirs == FriendshipStatus.ADDED_ME) {
      server.remove(SyncServer.key(CONTACTS, primaryKey), userId);
      setFriendship(userId, primaryKey, "NONE", "NONE");
    } else if (theirs == FriendshipStatus.MUTUAL) {
      SyncProtocol.Record record = server.get(SyncServer.key(CONTACTS, primaryKey), userId);
      server.put(SyncServer.key(CONTACTS, primaryKey), userId, record.sortKey,
          contact(contactOf(record.blob), FriendshipStatus.ADDED, primaryKey));
      setFriendship(userId, primaryKey, "INCOMING", "OUTGOING");
    }
  }

  private void setFriendship(String userId, String otherId, String mine, String theirs) {
    Listener target = listener;
    if (target != null) {
      target.setFriendship(userId, otherId, mine);
      target.setFriendship(otherId, userId, theirs);
    }
  }

  /**
   * The event table: type 0 carries custom JSON, type 1 says a message was opened (by whom and
   * when).
   */
  private static byte[] event(String id, byte type, String custom, String openedMessageId,
      String openedBy, long openedTs, long expiryTs) {
    FlatBufferBuilder builder = new FlatBufferBuilder(128);
    int idOffset = builder.createString(id);
    int customOffset = custom == null ? 0 : builder.createString(custom);
    int openedOffset = 0;
    if (openedMessageId != null) {
      int messageIdOffset = builder.createString(openedMessageId);
      int fromOffset = builder.createString(openedBy);
      openedOffset = MessageOpenedEvent.createMessageOpenedEvent(builder, messageIdOffset,
          fromOffset, openedTs);
    }
    builder.finish(Event.createEvent(builder, idOffset, type, customOffset, openedOffset,
        expiryTs));
    return builder.sizedByteArray();
  }

  private JSONObject groupAction(String userId, JSONObject request) throws JSONException {
    JSONObject result = new JSONObject();
    String action = request.getString("action");
    if ("create_group".equals(action)) {
      Set<String> members = new LinkedHashSet<String>();
      members.add(userId);
      members.addAll(split(request.getString("participants")));
      String groupId = newId();
      saveGroup(userId, groupId, "", members);
      return result.put("success", true).put("group_id", groupId);
    } else if ("add_to_group".equals(action)) {
      Group group = findGroup(userId, request.getString("group_id"));
      if (group == null) {
        return result.put("success", false).put("error_msg", "no such group");
      }
      Set<String> members = memberIds(group);
      members.addAll(split(request.getString("participants")));
      saveGroup(userId, group.id(), group.title(), members);
    } else if ("leave_group".equals(action)) {
      Group group = findGroup(userId, request.getString("group_id"));
      if (group == null) {
        return result.put("success", false).put("error_msg", "no such group");
      }
      Set<String> members = memberIds(group);
      members.remove(userId);
      server.remove(SyncServer.key(GROUPS, userId), group.id());
      saveGroup(userId, group.id(), group.title(), members);
    } else if ("enable_notification".equals(action)) {
      setOf(mutedGroups, userId).remove(request.getString("group_id"));
    } else if ("disable_notification".equals(action)) {
      setOf(mutedGroups, userId).add(request.getString("group_id"));
    } else {
      result.put("success", false).put("error_msg", "unknown action " + action);
      return result;
    }
    return result.put("success", true);
  }

  /**
   * What the server stores of a user's save: a message they send is stamped sent, once it is
   * sending (a media message is first saved while its media uploads, and is not sent then); an
   * add of a user who added them already is a friendship.
   */
  byte[] beforeSave(String userId, String collectionName, byte[] blob) {
    if (INBOX.equals(collectionName)) {
      Message message = messageOf(blob);
      if (message != null && userId.equals(message.from()) && message.sentTs() == 0
          && message.failedTs() == 0 && message.sendingTs() > 0) {
        return copyOf(message, Clock.now(), message.viewCount(), message.deletedTs());
      }
    } else if (CONTACTS.equals(collectionName)) {
      Contact contact = contactOf(blob);
      byte theirs = contact == null ? FriendshipStatus.NONE : statusOf(contact.id(), userId);
      if (contact != null && contact.friendshipStatus() == FriendshipStatus.ADDED
          && (theirs == FriendshipStatus.ADDED || theirs == FriendshipStatus.MUTUAL)) {
        return contact(contact, FriendshipStatus.MUTUAL, userId);
      }
    }
    return blob;
  }

  /**
   * A user saved an object to one of their collections. A message they send is carried to its
   * recipient, or to every other member when it goes to a group, and its deletion marks the copies
   * they hold deleted; a group they change (its title) is copied to the other members.
   */
  void onSaved(String userId, String collectionName, SyncProtocol.Record record) {
    if (INBOX.equals(collectionName)) {
      Message message = messageOf(record.blob);
      if (message == null) {
        return;
      }
      if (!userId.equals(message.from())) {
        // A recipient opened it: the sender gets a message-opened event, once.
        if (message.openedTs() > 0 && openedReported.add(userId + "/" + message.id())) {
          String id = newId();
          server.put(SyncServer.key(EVENTS, message.from()), id,
              Long.toString(message.openedTs()),
              event(id, (byte) 1, null, message.id(), userId, message.openedTs(), 0L));
          // An item of the sender's story: the sender's copy counts one view more.
          SyncProtocol.Record posted = message.channel() != Channel.STORY ? null
              : server.get(SyncServer.key(INBOX, message.from()), record.primaryKey);
          Message original = posted == null ? null : messageOf(posted.blob);
          if (original != null) {
            server.put(SyncServer.key(INBOX, message.from()), record.primaryKey, posted.sortKey,
                copyOf(original, original.sentTs(), original.viewCount() + 1,
                    original.deletedTs()));
          }
        }
        return;
      }
      byte[] blob = record.blob;
      if (message.sentTs() == 0) {
        return; // still uploading its media: it goes once it is sending
      }
      for (String recipient : recipientsOf(userId, message)) {
        SyncProtocol.Record held = server.get(SyncServer.key(INBOX, recipient), record.primaryKey);
        Message theirs = held == null ? null : messageOf(held.blob);
        if (!isBlocked(recipient, userId) && held == null) {
          server.put(SyncServer.key(INBOX, recipient), record.primaryKey, record.sortKey, blob);
        } else if (theirs != null && message.deletedTs() > 0 && theirs.deletedTs() == 0) {
          // The sender deleted it: the recipient's copy is marked deleted, keeping its own state.
          server.put(SyncServer.key(INBOX, recipient), record.primaryKey, held.sortKey,
              copyOf(theirs, theirs.sentTs(), theirs.viewCount(), message.deletedTs()));
        }
      }
    } else if (CONTACTS.equals(collectionName)) {
      Contact contact = contactOf(record.blob);
      if (contact != null) {
        befriend(userId, contact.id(), contact.friendshipStatus());
      }
    } else if (GROUPS.equals(collectionName)) {
      Group group = Group.getRootAsGroup(ByteBuffer.wrap(record.blob), new Group());
      groups.put(record.primaryKey, record.blob);
      for (String member : memberIds(group)) {
        if (!member.equals(userId)) {
          server.put(SyncServer.key(GROUPS, member), record.primaryKey, record.sortKey,
              record.blob);
        }
      }
    }
  }

  /**
   * The user the message goes to, or the other members of the group it goes to; an item of the
   * user's story goes to their friends, but for those a custom story privacy hides it from.
   */
  private Set<String> recipientsOf(String userId, Message message) {
    if (message.channel() != Channel.STORY || !userId.equals(message.to())) {
      return threadMembers(userId, message.to());
    }
    Set<String> friends = new LinkedHashSet<String>();
    boolean custom = "CUSTOM".equals(storyPrivacy.get(userId));
    for (SyncProtocol.Record record : server.records(SyncServer.key(CONTACTS, userId))) {
      Contact contact = contactOf(record.blob);
      if (contact != null && contact.friendshipStatus() == FriendshipStatus.MUTUAL
          && !(custom && setOf(storyBlocked, userId).contains(contact.id()))) {
        friends.add(contact.id());
      }
    }
    return friends;
  }

  /** The others in a thread: the user it is with, or the other members of its group. */
  private Set<String> threadMembers(String userId, String to) {
    Set<String> recipients = new LinkedHashSet<String>();
    if (to == null || to.isEmpty() || to.equals(userId)) {
      return recipients;
    }
    Group group = findGroup(userId, to);
    if (group != null) {
      recipients.addAll(memberIds(group));
      recipients.remove(userId);
    } else {
      recipients.add(to);
    }
    return recipients;
  }

  /** The message with this sent time, view count and deleted time. */
  private static byte[] copyOf(Message msg, long sentTs, int viewCount, long deletedTs) {
    String attachmentId = "";
    String snippet = "";
    String payload = "";
    int[] sizes = new int[1];
    if (msg.attachment() != null) {
      attachmentId = msg.attachment().fallbackMediaId();
      snippet = msg.attachment().snippet();
      payload = msg.attachment().payload();
      sizes = ContactSerializer.attachmentSizes(msg);
    }
    return ContactSerializer.serializeMessage(msg.type(), msg.mediaSource(), msg.id(), msg.from(),
        msg.to(), msg.text(), msg.media(), attachmentId, snippet, payload, msg.channel(),
        msg.storyPrivacy(), ContactSerializer.serializeExtras(msg), msg.photoDurationS(),
        msg.mediaUploadQueueNumber(), sizes, msg.failedTs(), msg.uploadingTs(), msg.sendingTs(),
        sentTs, msg.receivedTs(), msg.openedTs(), deletedTs, viewCount,
        msg.attachment() != null);
  }

  /**
   * The group as the user's collection holds it, or, once the user deleted their copy (the app
   * deletes it as it asks to leave), as last saved while the user is still a member.
   */
  private Group findGroup(String userId, String groupId) {
    SyncProtocol.Record record = server.get(SyncServer.key(GROUPS, userId), groupId);
    byte[] blob = record != null ? record.blob : groups.get(groupId);
    Group group = blob == null ? null : Group.getRootAsGroup(ByteBuffer.wrap(blob), new Group());
    return group != null && (record != null || memberIds(group).contains(userId)) ? group : null;
  }

  private static Set<String> memberIds(Group group) {
    Set<String> ids = new LinkedHashSet<String>();
    for (int i = 0; i < group.participantsLength(); i++) {
      Participant participant = group.participants(i);
      ids.add(participant.id());
    }
    return ids;
  }

  /**
   * Saves the group with these members to every member's collection. A member's name is the one
   * the acting user's contacts give, or the one the group already had.
   */
  private void saveGroup(String userId, String groupId, String title, Set<String> memberIds) {
    Map<String, String> names = new HashMap<String, String>();
    Group old = findGroup(userId, groupId);
    for (int i = 0; old != null && i < old.participantsLength(); i++) {
      names.put(old.participants(i).id(), old.participants(i).name());
    }
    for (SyncProtocol.Record record : server.records(SyncServer.key(CONTACTS, userId))) {
      Contact contact = ContactObject.getRootAsContactObject(ByteBuffer.wrap(record.blob))
          .object(new Contact());
      if (contact != null && memberIds.contains(contact.id())) {
        names.put(contact.id(), contact.name());
      }
    }
    Set<GroupMember> members = new LinkedHashSet<GroupMember>();
    for (String id : memberIds) {
      members.add(new GroupMember(id, names.containsKey(id) ? names.get(id) : ""));
    }
    byte[] blob = ContactSerializer.serializeGroup(groupId, title == null ? "" : title, members);
    groups.put(groupId, blob);
    for (String member : memberIds) {
      server.put(SyncServer.key(GROUPS, member), groupId, title == null ? "" : title, blob);
    }
  }

  private static List<String> split(String joined) {
    List<String> ids = new ArrayList<String>();
    for (String id : joined.split(",")) {
      if (!id.trim().isEmpty()) {
        ids.add(id.trim());
      }
    }
    return ids;
  }

  /** The story reports received (procedure 103), each with its reporter_id. */
  public List<JSONObject> getReports() {
    synchronized (server) {
      return new ArrayList<JSONObject>(reports);
    }
  }

  public synchronized boolean isBlocked(String userId, String otherId) {
    Set<String> set = blocked.get(userId);
    return set != null && set.contains(otherId);
  }

  /**
   * Told what users block, how they stand with each other and whom they hide their story from;
   * BackendServer keeps the same, and knows the users' names.
   */
  public interface Listener {
    void setBlocked(String userId, String otherId, boolean blocked);

    /** How the user stands with the other: NONE, OUTGOING, INCOMING or FRIENDS. */
    void setFriendship(String userId, String otherId, String status);

    /** The user's username and name, or null for a user the backend does not know. */
    String[] getNames(String userId);

    void setStoryPrivacy(String userId, String privacy, Set<String> blockedIds);

    /** The story item storyId carries the media mediaId (whose viewers the backend counts). */
    void linkStory(String storyId, String mediaId);
  }

  private volatile Listener listener;

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  /**
   * An object was stored in a user's collection of that name: a story item (channel 1 or 3) in an
   * inbox has its id linked to the id of its media, for the listener.
   */
  void onStored(String collectionName, byte[] blob) {
    Listener target = listener;
    if (target == null || !INBOX.equals(collectionName) || blob == null) {
      return;
    }
    Message message = messageOf(blob);
    String media = message == null ? null : message.media();
    if (media != null && media.startsWith("fbid://")
        && (message.channel() == 1 || message.channel() == 3)) {
      target.linkStory(message.id(), media.substring("fbid://".length()).split(",")[0]);
    }
  }

  /** Passes a block (101), an unblock (102) or a story privacy change (109) on to the listener. */
  private void tell(String userId, int procedure, JSONObject request) throws JSONException {
    Listener target = listener;
    if (target != null && (procedure == 101 || procedure == 102)) {
      target.setBlocked(userId, request.getString("user_id"), procedure == 101);
    } else if (target != null && procedure == 109) {
      target.setStoryPrivacy(userId, storyPrivacy.get(userId),
          new LinkedHashSet<String>(setOf(storyBlocked, userId)));
    }
  }

  static String newId() {
    return Long.toString(Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000000000000L));
  }
}
