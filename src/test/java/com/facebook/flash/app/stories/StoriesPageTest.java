package com.facebook.flash.app.stories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.flash.app.camera.CameraPageRig;
import com.facebook.flash.Start;
import com.facebook.flash.SyncDevice;
import com.facebook.flash.app.MainActivity;
import com.facebook.flash.app.data.ConversationManager;
import com.facebook.flash.app.data.cache.AccountStore;
import com.facebook.flash.app.data.cache.MessageCache;
import com.facebook.flash.app.data.model.Conversation;
import com.facebook.flash.app.data.model.ThreadMessage;
import com.facebook.flash.app.mediaviewer.view.FullscreenMediaViewPager;
import com.facebook.flash.app.mediaviewer.view.MediaPagerAdapter;
import com.facebook.flash.app.network.LoginResponse;
import com.facebook.flash.app.network.VerificationResponse;
import com.facebook.flash.app.stories.view.ChapterItemView;
import com.facebook.flash.app.stories.view.StoryItemView;
import com.facebook.flash.backend.BackendServer;
import com.facebook.flash.common.HowFound;
import com.facebook.flash.omnistore.module.ContactStore;
import com.facebook.flash.omnistore.serialization.ContactSerializer;
import com.facebook.flash.omnistore.syncprotocol.FriendshipStatus;
import com.facebook.flash.omnistore.syncprotocol.Message;
import com.facebook.flash.omnistore.syncprotocol.MessageObject;
import com.facebook.flash.service.network.MediaHandle;
import com.facebook.flash.service.network.NetworkExecutor;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.InjectionRegistry;
import com.facebook.inject.StaticBindingDispatcher;
import com.facebook.omnistore.SyncProtocol;
import com.facebook.omnistore.server.FlashSyncRules;
import com.facebook.omnistore.server.SyncServer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.ImmutableMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Page 2 from the start: the signed-in user (alice) and a friend each have a story in what the
 * sync server and the backend stand-in hold; MainActivity opens on the stories page, and the jobs
 * run through the real fragment, viewer and overlays. Each test makes a new friend and a new story
 * item of the user's own, because the stores are process-wide.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StoriesPageTest {
  private static final Random RANDOM = new Random();
  private static final ObjectMapper JSON = new ObjectMapper();

  private static BackendServer backend;

  private String me;
  private String meToken;
  private String friendId;
  private String friendToken;
  private String friendName;
  private String friendMedia;
  private final List<String> friendStoryIds = new ArrayList<String>();
  private String myStoryId;
  private String myMediaId;
  private long myStoryTs;
  private MainActivity activity;
  private ActivityController<MainActivity> controller;

  @BeforeClass
  public static void startBackend() throws IOException {
    backend = BackendServer.start().useAsAppBackend();
  }

  @AfterClass
  public static void stopBackend() {
    backend.stop();
  }

  /**
   * Alice signs in; a new friend with a two-item story, and an item of alice's own story, are
   * where the sync server and the backend keep them, and the app has loaded them.
   */
  @Before
  public void storiesOnTheServers() throws Exception {
    // As on a device, frames come as the clock moves: the viewer's timers run while the tests
    // give the clock time, not all at once inside an idle of the looper.
    ShadowChoreographer.setPaused(true);
    CameraPageRig.setWifi();
    LoginResponse alice = Start.signIn(backend, "alice");
    me = alice.getUserID();
    meToken = alice.getAccessToken();
    String suffix = Integer.toString(RANDOM.nextInt(1000000));
    friendName = "Bob " + suffix;
    LoginResponse bob = register("bob" + suffix, friendName);
    friendId = bob.getUserID();
    friendToken = bob.getAccessToken();

    // Alice has Bob as a friend (both added each other).
    ContactStore contacts = get(InjectionKeys.CONTACT_STORE);
    contacts.saveContact(friendId, "bob" + suffix, "", FriendshipStatus.MUTUAL, friendName, 0,
        true, HowFound.SEND);

    // Bob's story: two photos he uploaded, carried into alice's inbox by the sync server.
    friendMedia = MediaHandle.ofFbid(uploadPhoto(friendToken)).toUri();
    long now = System.currentTimeMillis();
    for (int i = 0; i < 2; i++) {
      String id = newId();
      friendStoryIds.add(id);
      putInbox(me, story(id, friendId, me, friendMedia, now - 60000 + i, 0L));
    }
    // Alice's own story item.
    myMediaId = uploadPhoto(meToken);
    myStoryId = newId();
    myStoryTs = now;
    putInbox(me, story(myStoryId, me, me, MediaHandle.ofFbid(myMediaId).toUri(), now, 0L));

    final MessageCache cache = get(InjectionKeys.MESSAGE_CACHE);
    final AccountStore accounts = get(InjectionKeys.ACCOUNT_STORE);
    cache.getMessages();
    accounts.loadContacts();
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return accounts.getContact(friendId) != null
            && ids(cache.getCachedMessages()).contains(myStoryId)
            && ids(cache.getCachedMessages()).containsAll(friendStoryIds);
      }
    });
  }

  @Test
  public void pageTwoShowsAFriendsStoryAndTheUsersOwn() throws Exception {
    openStoriesPage();

    StoryItemView friendRow = waitForStoryRow(friendName);
    assertEquals(View.VISIBLE, friendRow.getVisibility());
    // Only the own story is added to from its row.
    assertFalse(friendRow.findViewById(R.id.add_story).isShown());
    StoryItemView myRow = waitForStoryRow(string(R.string.story_title));
    // With items, the own row offers to expand its chapters; its chapters hold the new item.
    assertNotEquals(string(R.string.empty_my_story_description), text(myRow, R.id.secondary_text));
    assertNotNull(waitForChapter(myRow, myStoryId));
  }

  @Test
  public void openingAFriendsStoryAdvancesToTheNextItem() throws Exception {
    openStoriesPage();
    waitForStoryRow(friendName).performClick();

    final FullscreenMediaViewPager pager = waitForViewer();
    final MediaPagerAdapter adapter = (MediaPagerAdapter) pager.getAdapter();
    assertEquals(0, pager.getCurrentItem());
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return adapter.getCurrentView() != null;
      }
    });
    assertEquals(friendStoryIds.get(0), adapter.getCurrentView().getMessageId());
    // A friend's item is replied to, not saved.
    assertFalse(adapter.getCurrentView().findViewById(R.id.save_to_gallery_button).isShown());

    // The first photo shows for its display time (one second), then the next one comes.
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return pager.getCurrentItem() == 1;
      }
    });
    assertEquals(friendStoryIds.get(1), adapter.getCurrentView().getMessageId());
  }

  @Test
  public void aViewerTheSystemRebuildsClosesInsteadOfCrashing() throws Exception {
    openStoriesPage();
    waitForStoryRow(friendName).performClick();
    waitForViewer();

    // Turning the device rebuilds the activity and its screens from their saved state.
    Bundle state = new Bundle();
    controller.pause().stop().saveInstanceState(state).destroy();
    activity = Robolectric.buildActivity(MainActivity.class, activity.getIntent()).setup(state)
        .get();
    idle();
    assertNull(activity.getSupportFragmentManager()
        .findFragmentByTag("FullscreenMediaViewerFragment"));
  }

  @Test
  public void aReplyToAFriendsStoryIsSentToTheFriend() throws Exception {
    openStoriesPage();
    waitForStoryRow(friendName).performClick();
    final MediaPagerAdapter adapter = (MediaPagerAdapter) waitForViewer().getAdapter();
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return adapter.getCurrentView() != null;
      }
    });

    View sendChat = adapter.getCurrentView().findViewById(R.id.send_chat);
    assertEquals(View.VISIBLE, sendChat.getVisibility());
    sendChat.performClick();
    idle();
    Fragment reply = waitForFragment("MediaViewerQuickReplyFragment");
    EditText input = (EditText) reply.getView().findViewById(R.id.reply_edit_text);
    input.setText("Nice story");
    input.onEditorAction(EditorInfo.IME_ACTION_SEND);

    // The server carries the reply, with the story's media attached, into Bob's inbox.
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return findReply() != null;
      }
    });
    Message sent = findReply();
    assertEquals(me, sent.from());
    assertEquals(friendMedia, sent.attachment().fallbackMediaId());
  }

  @Test
  public void theViewersOfTheOwnStoryAreShown() throws Exception {
    // Bob's app fetched alice's photo from the backend, and saves the item opened in his inbox.
    resolveMedia(friendToken, myMediaId);
    new SyncDevice(friendId, friendToken).save(FlashSyncRules.INBOX, myStoryId,
        Long.toString(myStoryTs), story(myStoryId, me, me, MediaHandle.ofFbid(myMediaId).toUri(),
            myStoryTs, System.currentTimeMillis()));
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        Message cached = cachedMessage(myStoryId);
        return cached != null && cached.viewCount() == 1;
      }
    });
    openStoriesPage();
    openOwnChapter();

    final MediaPagerAdapter adapter = (MediaPagerAdapter) waitForViewer().getAdapter();
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return adapter.getCurrentView() != null;
      }
    });
    // The count button reads one view, as does the overlay it opens.
    final String oneView =
        RuntimeEnvironment.getApplication().getResources()
            .getQuantityString(R.plurals.story_view_count, 1, 1);
    View viewCount = adapter.getCurrentView().findViewById(R.id.view_count_button);
    assertEquals(View.VISIBLE, viewCount.getVisibility());
    assertEquals(oneView, text(adapter.getCurrentView(), R.id.view_count_button));
    viewCount.performClick();

    final Fragment overlay = waitForFragment("ViewCountOverlayFragment");
    // The count, then the list of names once it is laid out on the next frame.
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return oneView.equals(text(overlay.getView(), R.id.view_count_text))
            && hasText(overlay.getView(), friendName);
      }
    });
    RecyclerView viewers = (RecyclerView) overlay.getView().findViewById(R.id.story_view_overlay);
    assertEquals(1, viewers.getAdapter().getItemCount());
    assertTrue(hasText(overlay.getView(), friendName));
  }

  @Test
  public void theOwnStoryRowCountsTheViewsOfItsItems() throws Exception {
    // Two more items of alice's story, each seen by two friends as the server counts them.
    for (int i = 0; i < 2; i++) {
      putInbox(me, story(newId(), me, me, MediaHandle.ofFbid(uploadPhoto(meToken)).toUri(),
          myStoryTs + 1 + i, 0L, 2, 0L));
    }
    openStoriesPage();

    final StoryItemView myRow = waitForStoryRow(string(R.string.story_title));
    final int views = ownStoryViews();
    assertTrue(views >= 4);
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return String.valueOf(views).equals(text(myRow, R.id.view_count_button));
      }
    });
  }

  @Test
  public void aFriendsStoryItemReachesTheUserUnlessHiddenFromThem() throws Exception {
    String suffix = Integer.toString(RANDOM.nextInt(1000000));
    String cyName = "Cy " + suffix;
    LoginResponse cyLogin = register("cy" + suffix, cyName);
    final String cy = cyLogin.getUserID();
    SyncDevice cyPhone = new SyncDevice(cy, cyLogin.getAccessToken());
    // Alice and Cy added each other.
    ContactStore contacts = get(InjectionKeys.CONTACT_STORE);
    contacts.saveContact(cy, "cy" + suffix, "", FriendshipStatus.MUTUAL, cyName, 0, true,
        HowFound.SEND);
    cyPhone.save(FlashSyncRules.CONTACTS, me, "alice",
        ContactSerializer.serialize(me, "alice", "", FriendshipStatus.MUTUAL, 0L, "", true, 0));
    final AccountStore accounts = get(InjectionKeys.ACCOUNT_STORE);
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return accounts.getContact(cy) != null;
      }
    });

    // Cy posts an item while his story is hidden from alice, then one for all his friends.
    String media = MediaHandle.ofFbid(uploadPhoto(cyLogin.getAccessToken())).toUri();
    long now = System.currentTimeMillis();
    String hidden = newId();
    String shown = newId();
    cyPhone.apply(109, new JSONObject().put("story_privacy", "CUSTOM")
        .put("blocked_user_ids", new JSONArray().put(me)).put("set_blocked_user", true));
    cyPhone.save(FlashSyncRules.INBOX, hidden, Long.toString(now),
        story(hidden, cy, cy, media, now, 0L));
    cyPhone.apply(109, new JSONObject().put("story_privacy", "FRIENDS")
        .put("blocked_user_ids", new JSONArray()).put("set_blocked_user", false));
    cyPhone.save(FlashSyncRules.INBOX, shown, Long.toString(now + 1),
        story(shown, cy, cy, media, now + 1, 0L));

    // Alice's stories page shows Cy's story, with the item posted for all.
    openStoriesPage();
    waitForStoryRow(cyName);
    assertNotNull(SyncServer.get().get(SyncServer.key(FlashSyncRules.INBOX, me), shown));
    assertNull(SyncServer.get().get(SyncServer.key(FlashSyncRules.INBOX, me), hidden));
  }

  @Test
  public void deletingAnItemOfTheOwnStoryRemovesIt() throws Exception {
    openStoriesPage();
    openOwnChapter();
    final MediaPagerAdapter adapter = (MediaPagerAdapter) waitForViewer().getAdapter();
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return adapter.getCurrentView() != null;
      }
    });
    assertEquals(myStoryId, adapter.getCurrentView().getMessageId());
    // The user does not reply to their own item.
    assertFalse(adapter.getCurrentView().findViewById(R.id.send_chat).isShown());
    // The user deletes it once the photo shows, when the app has recorded it as seen.
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        Message cached = cachedMessage(myStoryId);
        return cached != null && cached.openedTs() > 0;
      }
    });

    adapter.getCurrentView().findViewById(R.id.delete_button).performClick();
    AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
    assertNotNull(confirm);
    assertTrue(confirm.isShowing());
    confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

    // The item leaves the user's story, in the app and on the server.
    final ConversationManager conversations = get(InjectionKeys.CONVERSATION_MANAGER);
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return !ids(conversations.getSelfThread().getMessageList()).contains(myStoryId);
      }
    });
    SyncProtocol.Record record =
        SyncServer.get().get(SyncServer.key(FlashSyncRules.INBOX, me), myStoryId);
    assertTrue(record == null || message(record).deletedTs() > 0);
  }

  @Test
  public void anItemTheFriendDeletesLeavesTheUsersStoriesPage() throws Exception {
    // Bob added alice back and posts a third item, which the server carries to her.
    SyncDevice bobPhone = new SyncDevice(friendId, friendToken);
    bobPhone.save(FlashSyncRules.CONTACTS, me, "alice",
        ContactSerializer.serialize(me, "alice", "", FriendshipStatus.MUTUAL, 0L, "", true, 0));
    final String posted = newId();
    long now = System.currentTimeMillis();
    bobPhone.save(FlashSyncRules.INBOX, posted, Long.toString(now),
        story(posted, friendId, friendId, friendMedia, now, 0L));
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return cachedMessage(posted) != null;
      }
    });
    openStoriesPage();

    // Bob deletes it, as his app saves a deletion; alice's page drops it from his story.
    bobPhone.save(FlashSyncRules.INBOX, posted, Long.toString(now + 1),
        story(posted, friendId, friendId, friendMedia, now, 0L, 0, now + 1));
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return cachedMessage(posted) == null;
      }
    });
    waitForStoryRow(friendName).performClick();
    MediaPagerAdapter adapter = (MediaPagerAdapter) waitForViewer().getAdapter();
    assertEquals(friendStoryIds.size(), adapter.getCount());
  }

  // --- the screens ---

  private void openStoriesPage() {
    Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
        .putExtra(MainActivity.TAB_EXTRA, MainActivity.PAGE_STORIES);
    controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
    activity = controller.get();
    idle();
    assertEquals(MainActivity.PAGE_STORIES, activity.getCurrentPage());
  }

  private RecyclerView storiesList() {
    Fragment page = activity.getSupportFragmentManager().findFragmentByTag("StoriesFragment");
    assertNotNull("no stories page", page);
    return (RecyclerView) page.getView().findViewById(R.id.recycler_view);
  }

  /** The row of the stories list whose title is the text, once the list shows it. */
  private StoryItemView waitForStoryRow(final String title) throws Exception {
    final StoryItemView[] row = new StoryItemView[1];
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        RecyclerView list = storiesList();
        for (int i = 0; i < list.getChildCount(); i++) {
          View child = list.getChildAt(i);
          if (child instanceof StoryItemView && title.equals(text(child, R.id.username_text))) {
            row[0] = (StoryItemView) child;
            return true;
          }
        }
        return false;
      }
    });
    return row[0];
  }

  /** Expands the own row's chapters (once) and returns the chapter row of the message. */
  private ChapterItemView waitForChapter(StoryItemView myRow, final String messageId)
      throws Exception {
    if (findChapter(messageId) == null) {
      myRow.getActionButtonView().performClick();
    }
    final ChapterItemView[] chapter = new ChapterItemView[1];
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        chapter[0] = findChapter(messageId);
        return chapter[0] != null;
      }
    });
    return chapter[0];
  }

  private ChapterItemView findChapter(String messageId) {
    RecyclerView list = storiesList();
    for (int i = 0; i < list.getChildCount(); i++) {
      View child = list.getChildAt(i);
      if (child instanceof ChapterItemView
          && messageId.equals(((ThreadMessage) child.getTag()).getId())) {
        return (ChapterItemView) child;
      }
    }
    return null;
  }

  /** Opens the fullscreen viewer on the new item of the user's own story, from its chapter. */
  private void openOwnChapter() throws Exception {
    StoryItemView myRow = waitForStoryRow(string(R.string.story_title));
    waitForChapter(myRow, myStoryId).performClick();
  }

  private FullscreenMediaViewPager waitForViewer() throws Exception {
    Fragment viewer = waitForFragment("FullscreenMediaViewerFragment");
    return (FullscreenMediaViewPager) viewer.getView().findViewById(R.id.media_view_pager);
  }

  private Fragment waitForFragment(final String tag) throws Exception {
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment != null && fragment.getView() != null;
      }
    });
    return activity.getSupportFragmentManager().findFragmentByTag(tag);
  }

  /** The app's copy of the message, or null. */
  private static Message cachedMessage(String id) {
    MessageCache cache = get(InjectionKeys.MESSAGE_CACHE);
    for (Message message : cache.getCachedMessages()) {
      if (id.equals(message.id())) {
        return message;
      }
    }
    return null;
  }

  /** Alice's reply in Bob's inbox, or null. */
  private Message findReply() {
    for (SyncProtocol.Record record :
        SyncServer.get().records(SyncServer.key(FlashSyncRules.INBOX, friendId))) {
      Message message = message(record);
      if (message != null && "Nice story".equals(message.text())) {
        return message;
      }
    }
    return null;
  }

  // --- the servers ---

  /**
   * A new account on the backend, as the login screens make one (a code for a phone number, then
   * login with a username), without signing the app in as it.
   */
  private static LoginResponse register(String username, String name) throws IOException {
    NetworkExecutor network = get(InjectionKeys.NETWORK_EXECUTOR);
    int number = (username.toLowerCase(Locale.ROOT).hashCode() & 0x7fffffff) % 10000000;
    String phone = String.format(Locale.ROOT, "+1555%07d", number);
    network.fetch("request_code", ImmutableMap.of("phone_number", phone), null);
    VerificationResponse verified = network.fetch("verify_code",
        ImmutableMap.of("phone_number", phone, "code", backend.getSentCode(phone)),
        VerificationResponse.class);
    return network.fetch("login",
        ImmutableMap.of("enc_phone_number", verified.getEnc_phone_number(),
            "username", username, "name", name),
        LoginResponse.class);
  }

  /** Uploads a small JPEG to the backend as the user with the token; returns its media id. */
  private static String uploadPhoto(String token) throws IOException {
    RequestBody body = new MultipartBody.Builder()
        .setType(MultipartBody.FORM)
        .addFormDataPart("channels", "STORY")
        .addFormDataPart("media_type", "photo")
        .addFormDataPart("file", "story.jpg",
            RequestBody.create(MediaType.parse("image/jpeg"), jpeg()))
        .build();
    Request request = new Request.Builder()
        .url(backend.getBaseUrl() + "/v1.2/upload_media?access_token=" + token)
        .post(body)
        .build();
    try (Response response = new OkHttpClient().newCall(request).execute()) {
      JsonNode answer = JSON.readTree(response.body().string());
      return answer.get("results").get(0).get("fbid").asText();
    }
  }

  /** The user with the token fetches the media, as the user's app does to show it. */
  private static void resolveMedia(String token, String mediaId) throws IOException {
    Request request = new Request.Builder()
        .url(backend.getBaseUrl() + "/v1.2/resolve_media_id?media_ids=" + mediaId
            + "&access_token=" + token)
        .build();
    try (Response response = new OkHttpClient().newCall(request).execute()) {
      assertTrue(response.isSuccessful());
    }
  }

  private static byte[] jpeg() throws IOException {
    BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
    for (int x = 0; x < 16; x++) {
      for (int y = 0; y < 16; y++) {
        image.setRGB(x, y, RANDOM.nextInt(0xffffff));
      }
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(image, "jpg", out);
    return out.toByteArray();
  }

  private static byte[] story(String id, String from, String to, String media, long ts,
      long openedTs) throws IOException {
    return story(id, from, to, media, ts, openedTs, 0, 0L);
  }

  /**
   * A sent photo story item (channel 1) that shows for one second; opened at openedTs and deleted
   * at deletedTs, when not 0; seen by views viewers.
   */
  private static byte[] story(String id, String from, String to, String media, long ts,
      long openedTs, int views, long deletedTs) throws IOException {
    return ContactSerializer.serializeMessage((byte) 2, (byte) 0, id, from, to, "", media, "",
        "", "", (byte) 1, (byte) 0, jpeg(), 1, -1, new int[0], 0L, ts, ts, ts, 0L, openedTs,
        deletedTs, views, false);
  }

  /** The views of the items of alice's story that the server keeps for her. */
  private int ownStoryViews() {
    int views = 0;
    for (SyncProtocol.Record record :
        SyncServer.get().records(SyncServer.key(FlashSyncRules.INBOX, me))) {
      Message message = message(record);
      if (message != null && me.equals(message.from()) && message.channel() == 1
          && message.deletedTs() == 0) {
        views += message.viewCount();
      }
    }
    return views;
  }

  private static void putInbox(String userId, byte[] blob) {
    Message message = MessageObject.getRootAsMessageObject(ByteBuffer.wrap(blob))
        .object(new Message());
    SyncServer.get().put(SyncServer.key(FlashSyncRules.INBOX, userId), message.id(),
        Long.toString(message.uploadingTs()), blob);
  }

  private static Message message(SyncProtocol.Record record) {
    return MessageObject.getRootAsMessageObject(ByteBuffer.wrap(record.blob))
        .object(new Message());
  }

  // --- helpers ---

  @SuppressWarnings("unchecked")
  private static <T> T get(int key) {
    return (T) StaticBindingDispatcher.getBinding(key, InjectionRegistry.get());
  }

  private static List<String> ids(List<?> messages) {
    List<String> ids = new ArrayList<String>();
    for (Object message : messages) {
      ids.add(message instanceof ThreadMessage ? ((ThreadMessage) message).getId() : ((Message) message).id());
    }
    return ids;
  }

  private static String string(int res) {
    return RuntimeEnvironment.getApplication().getString(res);
  }

  private static String text(View parent, int id) {
    View view = parent.findViewById(id);
    return view instanceof TextView ? ((TextView) view).getText().toString() : null;
  }

  private static boolean hasText(View view, String text) {
    if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
      return true;
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        if (hasText(group.getChildAt(i), text)) {
          return true;
        }
      }
    }
    return false;
  }

  private static String newId() {
    return Long.toString(100000000000L + (RANDOM.nextLong() & 0xffffffffffL));
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Runs the main looper and gives the background threads and the clock time, until the
   * condition holds.
   */
  private static void waitUntil(Callable<Boolean> condition) throws Exception {
    long deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(20);
    while (true) {
      idle();
      if (condition.call()) {
        return;
      }
      assertFalse("timed out", System.currentTimeMillis() > deadline);
      shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
      Thread.sleep(20);
    }
  }
}
