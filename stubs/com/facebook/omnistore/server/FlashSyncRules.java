// Stand-in for the maker's Omnistore sync server: what the server does with the app's stored
// procedures (ids 101 to 109, JSON payloads as OmnistoreClient builds them) and with the
// messages users save to their inbox. Groups and messages are read and written with the app's
// sync-protocol tables (com.facebook.flash.omnistore.syncprotocol), the schema client and server
// share.
package com.facebook.omnistore.server;

import com.facebook.flash.common.Clock;
import com.facebook.flash.omnistore.serialization.ContactSerializer;
import com.facebook.flash.omnistore.model.GroupMember;
import com.facebook.flash.omnistore.syncprotocol.Contact;
import com.facebook.flash.omnistore.syncprotocol.ContactObject;
import com.facebook.flash.omnistore.syncprotocol.Event;
import com.facebook.flash.omnistore.syncprotocol.Group;
import com.facebook.flash.omnistore.syncprotocol.Message;
import com.facebook.flash.omnistore.syncprotocol.MessageObject;
import com.facebook.flash.omnistore.syncprotocol.MessageOpenedEvent;
import com.facebook.flash.omnistore.syncprotocol.Participant;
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
    } else if ("leave_thread".equals(action)) {
      setOf(viewers, threadId).remove(userId);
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
   * sending (a media message is first saved while its media uploads, and is not sent then).
   */
  byte[] beforeSave(String userId, String collectionName, byte[] blob) {
    if (INBOX.equals(collectionName)) {
      Message message = MessageObject.getRootAsMessageObject(ByteBuffer.wrap(blob))
          .object(new Message());
      if (message != null && userId.equals(message.from()) && message.sentTs() == 0
          && message.failedTs() == 0 && message.sendingTs() > 0) {
        return withSentTs(message, Clock.now());
      }
    }
    return blob;
  }

  /**
   * A user saved an object to one of their collections. A message they send is carried to its
   * recipient, or to every other member when it goes to a group; a group they
   * change (its title) is copied to the other members.
   */
  void onSaved(String userId, String collectionName, SyncProtocol.Record record) {
    if (INBOX.equals(collectionName)) {
      Message message = MessageObject.getRootAsMessageObject(ByteBuffer.wrap(record.blob))
          .object(new Message());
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
        }
        return;
      }
      byte[] blob = record.blob;
      if (message.sentTs() == 0) {
        return; // still uploading its media: it goes once it is sending
      }
      for (String recipient : recipientsOf(userId, message)) {
        if (!isBlocked(recipient, userId)
            && server.get(SyncServer.key(INBOX, recipient), record.primaryKey) == null) {
          server.put(SyncServer.key(INBOX, recipient), record.primaryKey, record.sortKey, blob);
        }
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

  /** The user the message goes to, or the other members of the group it goes to. */
  private Set<String> recipientsOf(String userId, Message message) {
    return threadMembers(userId, message.to());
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

  private static byte[] withSentTs(Message msg, long sentTs) {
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
        sentTs, msg.receivedTs(), msg.openedTs(), msg.deletedTs(), msg.viewCount(),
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

  /** Told what users block and whom they hide their story from; BackendServer keeps the same. */
  public interface Listener {
    void setBlocked(String userId, String otherId, boolean blocked);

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
    Message message = MessageObject.getRootAsMessageObject(ByteBuffer.wrap(blob))
        .object(new Message());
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
