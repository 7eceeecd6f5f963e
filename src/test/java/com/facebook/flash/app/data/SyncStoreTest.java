/*
 * Exercises the data layer end to end. Each test stores the fixed user in shared preferences and
 * builds an injection registry. It then fetches stores and caches from that registry by key and
 * writes through one of them: the message store, the contact store, the sync client, or the sync
 * server directly. Finally it polls another store until the change shows up. The polling helper
 * alternates running the main looper with short real sleeps, so work posted to the main thread and
 * work on background threads both get to run. Ids are random, so records left in the process by
 * earlier tests never match a later lookup.
 */
package com.facebook.flash.app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.facebook.flash.app.data.cache.AccountStore;
import com.facebook.flash.app.data.cache.ChatThreadManager;
import com.facebook.flash.app.data.cache.GroupRepository;
import com.facebook.flash.app.data.cache.MessageCache;
import com.facebook.flash.app.data.callback.ContactMessageListener;
import com.facebook.flash.app.data.model.CachedGroup;
import com.facebook.flash.app.data.model.ChatThread;
import com.facebook.flash.app.data.model.Conversation;
import com.facebook.flash.app.data.model.ThreadMessage;
import com.facebook.flash.app.events.MessageLoaderThreadEvent;
import com.facebook.flash.app.network.MessageDownloader;
import com.facebook.flash.common.HowFound;
import com.facebook.flash.common.KeyRegistry;
import com.facebook.flash.omnistore.client.ClientCallback;
import com.facebook.flash.omnistore.client.OmnistoreClient;
import com.facebook.flash.omnistore.module.ContactStore;
import com.facebook.flash.omnistore.module.MessageStore;
import com.facebook.flash.omnistore.serialization.ContactSerializer;
import com.facebook.flash.omnistore.syncprotocol.Contact;
import com.facebook.flash.omnistore.syncprotocol.FriendshipStatus;
import com.facebook.flash.omnistore.syncprotocol.Group;
import com.facebook.flash.omnistore.syncprotocol.Message;
import com.facebook.flash.omnistore.syncprotocol.MessageObject;
import com.facebook.flash.service.network.MediaCache;
import com.facebook.flash.service.network.MediaHandle;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.InjectionRegistry;
import com.facebook.inject.StaticBindingDispatcher;
import com.facebook.omnistore.server.SyncServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The sync store and the repositories over it, through the static bindings, against the
 * in-process sync server of stubs/. One user id serves the whole run, because the stores are
 * process-wide singletons.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncStoreTest {
  /**
   * Shared by newId, so every id in the class, ME included, comes from this one generator.
   */
  private static final Random RANDOM = new Random();
  /**
   * Assigned once at class load, so every test and every record key built from it, such as
   * "flash_inbox:" + ME, names the same user.
   */
  private static final String ME = newId();

  /**
   * Rebuilt before each test; get() resolves every binding through it.
   */
  private InjectionRegistry injector;

  @Before
  public void signIn() {
    // commit() writes synchronously, unlike apply(), so the user id, token and username are
    // already stored when the registry is created on the next line.
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putString(KeyRegistry.accountRoot.extend("user_id").getKey(), ME)
        .putString(KeyRegistry.accountRoot.extend("auth_token").getKey(), "token-" + ME)
        .putString(KeyRegistry.accountRoot.extend("username").getKey(), "me" + ME)
        .commit();
    injector = InjectionRegistry.create(RuntimeEnvironment.getApplication());
  }

  @Test
  public void textMessageSentThroughMessageStoreReachesTheCacheAndTheThread() throws Exception {
    final String friend = saveFriend("Ann");
    final MessageCache cache = get(InjectionKeys.MESSAGE_CACHE);
    final ChatThreadManager threads = get(InjectionKeys.CHAT_THREAD_MANAGER);
    // Both are read once before the send, so they are loaded before the message goes out.
    cache.getMessages();
    threads.getThreads();
    MessageStore store = get(InjectionKeys.MESSAGE_STORE);

    // The returned message supplies the id used below to find the server-confirmed copy.
    final Message sent = store.sendMessage("hello Ann", friend);

    // The server stamps it sent; the cache holds the confirmed copy.
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        Message cached = find(cache.getCachedMessages(), sent.id());
        return cached != null && MessageStatus.fromMessage(cached) == MessageStatus.SENT;
      }
    });
    // Looked up again because waitUntil can only answer true or false, not hand back what the
    // condition found.
    Message cached = find(cache.getCachedMessages(), sent.id());
    assertEquals("hello Ann", cached.text());
    assertEquals(friend, cached.to());
    assertEquals(ME, cached.from());
    // Threads are keyed by the other party's id, here the friend the message went to.
    ChatThread thread = threads.getThread(friend);
    assertNotNull(thread);
    assertNotNull(thread.getMessage(sent.id()));
  }

  @Test
  public void aBlockedContactsThreadLeavesTheThreadsOnReload() throws Exception {
    final String friend = saveFriend("Gil");
    ChatThreadManager threads = get(InjectionKeys.CHAT_THREAD_MANAGER);
    // Precondition: a freshly saved friend already has a thread, so the null after the reload can
    // only come from the block.
    assertNotNull(threads.getThreads().get(friend));
    ContactStore contacts = get(InjectionKeys.CONTACT_STORE);
    final AccountStore accounts = get(InjectionKeys.ACCOUNT_STORE);

    // Saves the same contact again with BLOCKED status; the wait makes sure the account store has
    // seen the change before the threads are rebuilt.
    contacts.addContact(accounts.getContact(friend), FriendshipStatus.BLOCKED);
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return accounts.getContact(friend).friendshipStatus() == FriendshipStatus.BLOCKED;
      }
    });

    // reload() rebuilds the map after the status change; it must come after the wait, or the
    // contact would still read as unblocked.
    assertNull(threads.reload().get(friend));
  }

  @Test
  public void storyMessageOfAContactReachesConversationManagerThreads() throws Exception {
    String friend = saveFriend("Bob");
    ConversationManager conversations = get(InjectionKeys.CONVERSATION_MANAGER);
    conversations.reload();
    // Bob's own story (channel 1), as the server carries it into this user's inbox.
    String id = newId();
    long now = System.currentTimeMillis();
    SyncServer.get().put("flash_inbox:" + ME, id, Long.toString(now),
        message(id, friend, ME, (byte) 1, "", now));

    // Polled by hand because the threads come from a future. The loop does not sleep; each pass
    // idles the looper and then blocks up to 5 seconds on the future.
    Conversation conversation = null;
    long deadline = System.currentTimeMillis() + 10000;
    while (conversation == null && System.currentTimeMillis() < deadline) {
      idle();
      for (Conversation c : conversations.getThreadsAsync().get(5, TimeUnit.SECONDS)) {
        if (friend.equals(c.getContactId())) {
          conversation = c;
        }
      }
    }
    assertNotNull("no conversation for " + friend, conversation);
    // Exactly the one story put above, so nothing else reached this contact's conversation.
    assertEquals(1, conversation.getMessageCount());
  }

  @Test
  public void theDownloaderPassesOverATextMessageOfALoadedThread() throws Exception {
    String friend = saveFriend("Hal");
    String id = newId();
    // The blob is read back through MessageObject, the same way a synced record is read, to get a
    // Message object.
    Message text = MessageObject.getRootAsMessageObject(ByteBuffer.wrap(
        message(id, friend, ME, (byte) 0, "", System.currentTimeMillis()))).object(new Message());
    MessageDownloader downloader = get(InjectionKeys.MESSAGE_DOWNLOADER);

    // Text has no media to fetch; the handler goes on without it.
    downloader.onMessageLoaderThreadEvent(new MessageLoaderThreadEvent(1,
        Collections.singletonList(Collections.singletonList(new ThreadMessage(text, ME)))));
  }

  @Test
  public void contactSavedThroughContactStoreReachesTheContactCallbacks() throws Exception {
    AccountStore accounts = get(InjectionKeys.ACCOUNT_STORE);
    accounts.loadContacts();
    // A synchronized list, because the listener may be called off the test thread while the wait
    // loop reads the list.
    final List<Contact> added = Collections.synchronizedList(new ArrayList<Contact>());
    accounts.addListener(new ContactMessageListener() {
      @Override
      public void onContactAdded(Contact contact) {
        added.add(contact);
      }

      @Override
      public void onContactUpdated(Contact contact) {
      }

      @Override
      public void onContactRemoved(Contact contact) {
      }
    });
    ContactStore contacts = get(InjectionKeys.CONTACT_STORE);
    final String id = newId();

    // The wait covers only the callback. The username read afterwards shows the record is also
    // stored under the same id.
    contacts.saveContact(id, "cara" + id, "", (byte) 1, "Cara", 3, true, HowFound.SEND);

    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return !added.isEmpty();
      }
    });
    // Relies on Cara being the first contact added after the listener was registered.
    assertEquals(id, added.get(0).id());
    assertEquals("Cara", added.get(0).name());
    assertEquals("cara" + id, accounts.getContact(id).username());
  }

  @Test
  public void groupCreatedThroughOmnistoreClientShowsInGroupRepositoryUntilLeft()
      throws Exception {
    final String dan = saveFriend("Dan");
    final String eve = saveFriend("Eve");
    final GroupRepository groups = get(InjectionKeys.GROUP_STORE);
    groups.load();
    OmnistoreClient client = get(InjectionKeys.OMNISTORE_CLIENT);
    // A one-element array, because the anonymous callback can only capture an effectively final
    // variable. The slot stays null until onSuccess runs.
    final String[] groupId = new String[1];

    client.createGroup(Arrays.asList(dan, eve), new ClientCallback() {
      @Override
      public void onSuccess(JSONObject result) {
        // With null as the default, a result without group_id leaves the slot null, and the wait
        // keeps polling until it times out.
        groupId[0] = result.optString("group_id", null);
      }

      @Override
      public void onFailure() {
      }
    });

    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return groupId[0] != null && findGroup(groups.getGroups(), groupId[0]) != null;
      }
    });
    Group created = findGroup(groups.getGroups(), groupId[0]);
    // Three participants: the two friends plus the signed-in user who created the group.
    assertEquals(3, created.participantsLength());
    assertTrue(ContactSerializer.isParticipant(dan, created));
    assertTrue(ContactSerializer.isParticipant(eve, created));
    assertTrue(ContactSerializer.isParticipant(ME, created));

    // After the rename the participant count is checked again, so a title change that dropped
    // members would fail.
    groups.setGroupTitle(new CachedGroup(created), "Weekend");
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        Group group = findGroup(groups.getGroups(), groupId[0]);
        return group != null && "Weekend".equals(group.title());
      }
    });
    assertEquals(3, findGroup(groups.getGroups(), groupId[0]).participantsLength());

    // Leaving has to clear the group in two places: the local repository and the server record
    // under "flash_groups:" + ME.
    groups.leaveGroup(groupId[0]);
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return findGroup(groups.getGroups(), groupId[0]) == null
            && SyncServer.get().get("flash_groups:" + ME, groupId[0]) == null;
      }
    });
  }

  @Test
  public void storyMessagesOlderThan72HoursDropOutWithTheirMedia() throws Exception {
    String friend = saveFriend("Fay");
    MediaCache media = get(InjectionKeys.MEDIA_CACHE);
    // 73 hours before now, one hour past the 72-hour limit named in the test.
    long old = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(73);
    String oldStory = newId();
    String oldDirect = newId();
    // The handle is built from the story's own id, and its URI goes into the story's blob as the
    // media field.
    MediaHandle storyMedia = MediaHandle.ofFbid(oldStory);
    // The entry must exist with a nonzero size, so the size of 0 at the end shows it was removed.
    assertTrue(media.putStream(storyMedia, new ByteArrayInputStream(new byte[] {1, 2, 3})));
    assertTrue(media.getEntrySize(storyMedia) > 0);
    SyncServer.get().put("flash_inbox:" + ME, oldStory, Long.toString(old),
        message(oldStory, friend, ME, (byte) 1, storyMedia.toUri(), old));
    // A second message of the same age but on channel 0 with no media, so only the channel differs
    // from the story.
    SyncServer.get().put("flash_inbox:" + ME, oldDirect, Long.toString(old),
        message(oldDirect, friend, ME, (byte) 0, "", old));
    // The store fetches the inbox again.
    OmnistoreClient client = get(InjectionKeys.OMNISTORE_CLIENT);
    final MessageStore store = get(InjectionKeys.MESSAGE_STORE);
    client.triggerSync();
    // A final copy that the anonymous callable can capture.
    final String direct = oldDirect;
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return find(store.getMessages(), direct) != null;
      }
    });
    // The store itself still holds the old story; only the cache is expected to drop it.
    assertNotNull(find(store.getMessages(), oldStory));

    // The cache, once loaded, hears of the two from the collection after the store has them.
    final MessageCache cache = get(InjectionKeys.MESSAGE_CACHE);
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return find(cache.getMessages(), direct) != null;
      }
    });
    // The equally old direct message is in the cache while the story is not, so the age limit
    // applies by channel.
    assertNull(find(cache.getMessages(), oldStory));
    assertEquals(0, media.getEntrySize(storyMedia));
  }

  // --- helpers ---

  @SuppressWarnings("unchecked")
  private <T> T get(int key) {
    // Unchecked cast to whatever type the caller assigns to; a key of the wrong type fails with
    // ClassCastException at that assignment.
    return (T) StaticBindingDispatcher.getBinding(key, injector);
  }

  /** A friend in the contacts collection, once the store has it. */
  private String saveFriend(String name) throws Exception {
    final String id = newId();
    ContactStore contacts = get(InjectionKeys.CONTACT_STORE);
    // The username is the lower-cased name plus the id; for example, "Ann" with id 100000000005
    // gives "ann100000000005", so it is unique for each call.
    contacts.saveContact(id, name.toLowerCase() + id, "", (byte) 1, name, 0, true,
        HowFound.SEND);
    final AccountStore accounts = get(InjectionKeys.ACCOUNT_STORE);
    // Returns only once the account store resolves the id, so callers can read the contact
    // straight away.
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return accounts.getContact(id) != null;
      }
    });
    return id;
  }

  /** A message blob as the sync protocol has it, sent (and stamped sent) at time ts. */
  private static byte[] message(String id, String from, String to, byte channel, String media,
      long ts) {
    // ts fills three of the timestamp slots; every other field is the same for all messages.
    return ContactSerializer.serializeMessage((byte) 1, (byte) 0, id, from, to, "", media, "", "",
        "", channel, (byte) 0, new byte[0], 5, -1, new int[0], 0L, ts, ts, ts, 0L, 0L, 0L, 0,
        false);
  }

  /**
   * A linear scan by id; null means the message is absent, which the wait conditions treat as not
   * yet arrived.
   */
  private static Message find(List<Message> messages, String id) {
    for (Message message : messages) {
      if (id.equals(message.id())) {
        return message;
      }
    }
    return null;
  }

  /**
   * Same scan as find, applied to groups.
   */
  private static Group findGroup(List<Group> groups, String id) {
    for (Group group : groups) {
      if (id.equals(group.id())) {
        return group;
      }
    }
    return null;
  }

  private static String newId() {
    // The mask keeps the low 40 bits and drops the sign, giving 0 to 1099511627775. Ids therefore
    // run from 100000000000 to 1199511627775, 12 or 13 digits and never negative; a masked value
    // of 5 gives "100000000005".
    return Long.toString(100000000000L + (RANDOM.nextLong() & 0xffffffffffL));
  }

  private static void idle() {
    // Runs the tasks queued on the main looper that are due now, without moving its clock forward.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Runs the main looper and gives the background executor time, until the condition holds. */
  private static void waitUntil(Callable<Boolean> condition) throws Exception {
    // A ten-second wall-clock budget.
    long deadline = System.currentTimeMillis() + 10000;
    while (true) {
      // Idling before each check lets an already posted callback run before the condition reads
      // its result. A condition that is already true returns without sleeping.
      idle();
      if (condition.call()) {
        return;
      }
      // Checked after the condition, so a result that arrives right at the deadline still passes.
      assertFalse("timed out", System.currentTimeMillis() > deadline);
      // A real sleep lets background threads move forward between polls.
      Thread.sleep(10);
    }
  }
}
